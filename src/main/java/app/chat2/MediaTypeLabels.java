/*
 * Singular and plural labels for the four types in MEDIA_TYPES, keyed by the same type strings.
 */
package app.chat2;

import java.util.List;

import kotlin.Pair;

public abstract class MediaTypeLabels {
    /**
     * The audio label differs from the one in MediaLabels, so the two maps are not
     * interchangeable.
     */
    public static final Object LABELS = kotlin.collections.MapsKt.mapOf(new Pair("image", "Fotoğraf"), new Pair("video", "Video"), new Pair("video_note", "Video mesajı"), new Pair("audio", "Ses"));
    public static final List MEDIA_TYPES = kotlin.collections.CollectionsKt.listOf(new String[]{"image", "video", "video_note", "audio"});
    public static final Object PLURAL_LABELS = kotlin.collections.MapsKt.mapOf(new Pair("image", "Fotoğraflar"), new Pair("video", "Videolar"), new Pair("video_note", "Video mesajları"), new Pair("audio", "Sesli mesajlar"));
}
