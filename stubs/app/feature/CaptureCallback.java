// Stands in for LiveKit's protobuf enum AudioTrackFeature (livekit.LivekitModels, not served; read from the two
// converters that use it, for TrackInfo's and AddTrackRequest's audio features, a guess) under the name app.feature
// gives it: forNumber finds the constant of a wire number.
package app.feature;

public enum CaptureCallback {
    TF_STEREO(0), TF_NO_DTX(1), TF_AUTO_GAIN_CONTROL(2), TF_ECHO_CANCELLATION(3), TF_NOISE_SUPPRESSION(4),
    TF_ENHANCED_NOISE_CANCELLATION(5), TF_PRECONNECT_BUFFER(6), UNRECOGNIZED(-1);

    public final int number;

    CaptureCallback(int number) {
        this.number = number;
    }

    public static CaptureCallback forNumber(int value) {
        for (CaptureCallback feature : values()) {
            if (feature != UNRECOGNIZED && feature.number == value) {
                return feature;
            }
        }
        return null;
    }
}
