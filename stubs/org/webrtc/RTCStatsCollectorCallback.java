// Stand-in for org.webrtc.RTCStatsCollectorCallback (stream-webrtc-android).
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
