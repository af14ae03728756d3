// Stands in for LiveKit's AudioTrackPublishDefaults (not served) under the name app.session gives it: an audio track
// is published at 20 kbps with DTX and RED on.
package app.session;

public final class SessionSettings {
    public final int audioBitrate = 20_000;
    public final boolean dtx = true;
    public final boolean red = true;
}
