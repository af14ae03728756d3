// Stand-ins for LiveKit's PeerConnectionTransport pieces (not served) under the names the R8-merged app.call copies
// give them: the publisher's and the subscriber's PeerConnection observers (they hand local ICE candidates to the
// signal client, and the subscriber's data channels to the engine), and the transport that holds back remote
// candidates until the remote description is set.
package app.call

import livekit.org.webrtc.DataChannel
import livekit.org.webrtc.IceCandidate
import livekit.org.webrtc.PeerConnection

class PublisherObserver(@JvmField val client: SignalClient)

class SubscriberObserver(@JvmField val client: SignalClient) {
    /** The engine's handler of a data channel the server opens. */
    @JvmField @Volatile var dataChannelCallback: ((DataChannel) -> Unit)? = null
}

class SessionCloseJob(@JvmField val peerConnection: PeerConnection) {
    /** True while candidates must wait (a restart under way). */
    @JvmField @Volatile var bufferCandidates: Boolean = false

    /** Remote candidates that came before the remote description. */
    @JvmField val pendingCandidates: MutableList<IceCandidate> = java.util.concurrent.CopyOnWriteArrayList()
}
