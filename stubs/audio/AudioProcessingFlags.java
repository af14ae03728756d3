// Stands in for LiveKit's protocol enum AudioTrackFeature (livekit_models.proto; LiveKit is not served), under the
// name audio.AudioProcessingFlags: the audio processing features a local audio track reports.
package audio;

public enum AudioProcessingFlags {
    TF_AUTO_GAIN_CONTROL,
    TF_ECHO_CANCELLATION,
    TF_NOISE_SUPPRESSION
}
