// Stand-in for LiveKit's RTCEngine as the stats callback reads it: the subscriber's peer connection, asked for a
// receiver's stats.
package app.call

import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.RTCStatsCollectorCallback
import livekit.org.webrtc.RtpReceiver

class CallScope(val subscriber: PeerConnection?) {
    fun getStats(receiver: RtpReceiver, callback: RTCStatsCollectorCallback) {
        subscriber?.getStats(receiver, callback)
    }
}
