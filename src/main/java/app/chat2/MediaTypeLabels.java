package app.chat2;

import java.util.List;

import kotlin.Pair;

/**
 * Singular and plural Turkish labels for the four MEDIA_TYPES. Adding a type means updating all
 * three collections together.
 */
public abstract class MediaTypeLabels {
    public static final Object LABELS = zc.z_2.L(new Pair("image", "Fotoğraf"), new Pair("video", "Video"), new Pair("video_note", "Video mesajı"), new Pair("audio", "Ses"));
    public static final List MEDIA_TYPES = a8.a_2.E(new String[]{"image", "video", "video_note", "audio"});
    public static final Object PLURAL_LABELS = zc.z_2.L(new Pair("image", "Fotoğraflar"), new Pair("video", "Videolar"), new Pair("video_note", "Video mesajları"), new Pair("audio", "Sesli mesajlar"));
}
