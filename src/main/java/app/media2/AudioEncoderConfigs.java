/*
 * Builds a four-entry list of VoiceCaptureProfile2 values once, when the class loads; the last
 * entry passes null for both of its rate values.
 */
package app.media2;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class AudioEncoderConfigs {
    public static final List audioConfigs;

    static {
        // The first two profiles share the same boxed rate values
        Integer sampleRate = 48000;
        Integer bitrate = 96000;
        // The order is kept as written, so index 0 is the entry whose first argument is 7.
        audioConfigs = CollectionsKt.listOf(new VoiceCaptureProfile2[]{new VoiceCaptureProfile2(7, sampleRate, bitrate), new VoiceCaptureProfile2(6, sampleRate, bitrate), new VoiceCaptureProfile2(1, 44100, 64000), new VoiceCaptureProfile2(1, null, null)});
    }
}
