// Stand-in for livekit.org.webrtc.AudioTrack (LiveKit's WebRTC fork, not served; the same loopback as stubs/org/webrtc).
package livekit.org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }

    public void setVolume(double volume) {
    }
}
