// Stand-in for livekit.org.webrtc.VideoSink (LiveKit's WebRTC fork, not served; the same loopback as stubs/org/webrtc).
package livekit.org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
