// Stand-in for livekit.org.webrtc.RtpReceiver (LiveKit's WebRTC fork, not served; the same loopback as stubs/org/webrtc): holds the remote track of the loopback.
package livekit.org.webrtc;

public class RtpReceiver {
    private final String id;
    private final MediaStreamTrack track;
    /** R8 name of the track field. */
    public final MediaStreamTrack b;

    RtpReceiver(String id, MediaStreamTrack track) {
        this.id = id;
        this.track = track;
        this.b = track;
    }

    public MediaStreamTrack track() {
        return track;
    }

    public String id() {
        return id;
    }

    public void dispose() {
    }
}
