// Stand-in for livekit.org.webrtc.VideoProcessor (LiveKit's WebRTC fork, not served): a capturer observer that a
// video source puts between its capturer and its tracks; it hands each (processed) frame to the sink it is given.
package livekit.org.webrtc;

public interface VideoProcessor extends CapturerObserver {
    void setSink(VideoSink sink);
}
