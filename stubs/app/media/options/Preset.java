// Stands in for LiveKit's ScreenSharePresets (not served) under the name app.media.options gives it: ORIGINAL keeps
// the screen's own size (0 x 0) at 30 fps and publishes at up to 7 Mbps.
package app.media.options;

public enum Preset {
    ORIGINAL(new VideoCaptureParameter(0, 0, 30, true), new VideoEncoding(7_000_000, 30));

    public final VideoCaptureParameter optionValue;
    public final VideoEncoding sessionValue;

    Preset(VideoCaptureParameter optionValue, VideoEncoding sessionValue) {
        this.optionValue = optionValue;
        this.sessionValue = sessionValue;
    }
}
