// Stand-in for livekit.org.webrtc.RTCStatsCollectorCallback (LiveKit's WebRTC fork, not served; the same loopback as stubs/org/webrtc).
package livekit.org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
