/*
 * Display labels for twelve message types, a set of five type names to skip, and a shared
 * date-time formatter.
 */
package app.chat2;

import java.time.format.DateTimeFormatter;
import java.util.Set;

import kotlin.Pair;

public abstract class MediaLabels {
    /**
     * Typed Object, so callers must cast it to a Map before looking up a label; unlisted types
     * have none.
     */
    public static final Object MEDIA_TYPE_LABELS = kotlin.collections.MapsKt.mapOf(new Pair("image", "Fotoğraf"), new Pair("video", "Video"), new Pair("video_note", "Video mesajı"), new Pair("audio", "Sesli mesaj"), new Pair("file", "Belge"), new Pair("location", "Konum"), new Pair("contact", "Kişi"), new Pair("poll", "Anket"), new Pair("event", "Etkinlik"), new Pair("call_link", "Arama bağlantısı"), new Pair("bot_card", "Bot mesajı"), new Pair("view_once", "Bir kez görüntülenen medya"));
    public static final Set IGNORED_TYPES = kotlin.collections.ArraysKt.toSet(new String[]{"reaction", "edit", "pin", "skdm", "callkey"});
    /**
     * HH is the 24-hour field, so two in the afternoon prints as 14:00.
     */
    public static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
}
