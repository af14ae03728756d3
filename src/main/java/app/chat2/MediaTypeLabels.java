package app.chat2;

import java.util.List;

import yc.k_2;

/**
 * Singular and plural Turkish labels for the four MEDIA_TYPES. Adding a type means updating all
 * three collections together.
 */
public abstract class MediaTypeLabels {
    public static final Object LABELS = zc.z_2.L(new k_2("image", "Fotoğraf"), new k_2("video", "Video"), new k_2("video_note", "Video mesajı"), new k_2("audio", "Ses"));
    public static final List MEDIA_TYPES = a8.a_2.E(new String[]{"image", "video", "video_note", "audio"});
    public static final Object PLURAL_LABELS = zc.z_2.L(new k_2("image", "Fotoğraflar"), new k_2("video", "Videolar"), new k_2("video_note", "Video mesajları"), new k_2("audio", "Sesli mesajlar"));
}
