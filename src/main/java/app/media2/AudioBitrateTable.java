package app.media2;

import app.util.ArrayUtils;

import java.util.List;

public abstract class AudioBitrateTable {
    /**
     * Two fixed VoiceCaptureProfile entries, kept in the order listed.
     */
    public static final List audioBitrates = ArrayUtils.listOf(new VoiceCaptureProfile[]{new VoiceCaptureProfile(48000, 96000), new VoiceCaptureProfile(44100, 80000)});
}
