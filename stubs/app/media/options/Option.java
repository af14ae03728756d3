// Stands in for LiveKit's LocalVideoTrackOptions (not served) under the name app.media.options gives it, built through
// its defaults constructor: mask tells which arguments take their defaults (each set bit a default), captureParams
// the capture size and rate when given.
package app.media.options;

public final class Option {
    public final int mask;
    public final Object captureParams;

    public Option(int mask, Object captureParams) {
        this.mask = mask;
        this.captureParams = captureParams;
    }
}
