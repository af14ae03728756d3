// Stand-in for org.webrtc.RtpSender (stream-webrtc-android).
package org.webrtc;

public class RtpSender {
    private final String id;
    volatile MediaStreamTrack track;

    RtpSender(String id, MediaStreamTrack track) {
        this.id = id;
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }

    /**
     * Always succeeds here and ignores takeOwnership, unlike the library.
     */
    public boolean setTrack(MediaStreamTrack track, boolean takeOwnership) {
        this.track = track;
        return true;
    }

    public String id() {
        return id;
    }

    public void dispose() {
    }
}
