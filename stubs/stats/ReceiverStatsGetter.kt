// Stand-in for LiveKit's createStatsGetter(peerConnection, receiver) (an R8-merged lambda, kind 2 of its class):
// gives a receiver's stats from its peer connection to the callback it is handed.
package stats

import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.RTCStatsCollectorCallback
import livekit.org.webrtc.RtpReceiver

class ReceiverStatsGetter(
    private val kind: Int,
    private val peerConnection: PeerConnection,
    private val receiver: RtpReceiver,
) : (RTCStatsCollectorCallback) -> Unit {
    override fun invoke(callback: RTCStatsCollectorCallback) {
        peerConnection.getStats(receiver, callback)
    }
}
