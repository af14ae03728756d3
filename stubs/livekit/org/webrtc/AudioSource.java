// Stand-in for livekit.org.webrtc.AudioSource (LiveKit's WebRTC fork, not served; the same loopback as stubs/org/webrtc).
package livekit.org.webrtc;

public class AudioSource extends MediaSource {
    AudioSource() {
    }
}
