// Stands in for LiveKit's protobuf enum TrackSource (livekit.LivekitModels, not served; read from the converter's
// place, a guess) under the name app.feature gives it: forNumber finds the constant of a wire number.
package app.feature;

public enum CacheDatabaseHelper {
    UNKNOWN(0), CAMERA(1), MICROPHONE(2), SCREEN_SHARE(3), SCREEN_SHARE_AUDIO(4), UNRECOGNIZED(-1);

    public final int number;

    CacheDatabaseHelper(int number) {
        this.number = number;
    }

    public static CacheDatabaseHelper forNumber(int value) {
        for (CacheDatabaseHelper source : values()) {
            if (source != UNRECOGNIZED && source.number == value) {
                return source;
            }
        }
        return null;
    }
}
