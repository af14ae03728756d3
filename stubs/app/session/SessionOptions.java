// Stands in for LiveKit's VideoTrackPublishDefaults (not served) under the name app.session gives it, built through its
// defaults constructor: videoEncoding (null for the default), mask telling which arguments take their defaults.
package app.session;

public final class SessionOptions {
    public final Object videoEncoding;
    public final int mask;

    public SessionOptions(Object videoEncoding, int mask) {
        this.videoEncoding = videoEncoding;
        this.mask = mask;
    }
}
