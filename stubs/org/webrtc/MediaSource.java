// Stand-in for org.webrtc.MediaSource (stream-webrtc-android).
package org.webrtc;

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

    /**
     * WebRTC's state() then throws instead.
     */
    public void dispose() {
        state = State.ENDED;
    }
}
