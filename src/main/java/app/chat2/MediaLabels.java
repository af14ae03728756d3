package app.chat2;

import java.time.format.DateTimeFormatter;
import java.util.Set;

import yc.k_2;

/**
 * Turkish display labels keyed by message type string, a set of types listed as ignored, and a
 * minute-precision date-time pattern.
 */
public abstract class MediaLabels {
    public static final Object MEDIA_TYPE_LABELS = zc.z_2.L(new k_2("image", "Fotoğraf"), new k_2("video", "Video"), new k_2("video_note", "Video mesajı"), new k_2("audio", "Sesli mesaj"), new k_2("file", "Belge"), new k_2("location", "Konum"), new k_2("contact", "Kişi"), new k_2("poll", "Anket"), new k_2("event", "Etkinlik"), new k_2("call_link", "Arama bağlantısı"), new k_2("bot_card", "Bot mesajı"), new k_2("view_once", "Bir kez görüntülenen medya"));
    public static final Set IGNORED_TYPES = zc.l_2.j0(new String[]{"reaction", "edit", "pin", "skdm", "callkey"});
    public static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
}
