// Stand-in for livekit.org.webrtc.MediaSource (LiveKit's WebRTC fork, not served; the same loopback as stubs/org/webrtc).
package livekit.org.webrtc;

public class MediaSource {
    public enum State {
        INITIALIZING, LIVE, ENDED, MUTED
    }

    private volatile State state = State.LIVE;

    MediaSource() {
    }

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }
}
