/*
 * Holds a two-entry list of VoiceCaptureProfile values, built once when the class loads, in the
 * order written.
 */
package app.media2;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class AudioBitrateTable {
    public static final List audioBitrates = CollectionsKt.listOf(new VoiceCaptureProfile[]{new VoiceCaptureProfile(48000, 96000), new VoiceCaptureProfile(44100, 80000)});
}
