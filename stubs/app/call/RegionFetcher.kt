// Stand-in for LiveKit's PeerConnectionTransport (not served), under the name the tree gives it: one peer
// connection of a room link, the id of the last offer it made, and the remote candidates that came before the
// remote description (the tree's copies handleRemoteDescription/setRemoteDescription add them once it is set).
package app.call

import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import livekit.org.webrtc.IceCandidate
import livekit.org.webrtc.PeerConnection

class RegionFetcher(val peerConnection: PeerConnection) {
    val lastRemoteDescTransactionId = AtomicInteger(0)
    val pendingCandidates: MutableList<IceCandidate> = Collections.synchronizedList(mutableListOf())
    @Volatile
    var pendingGatheredCandidates = false

    /** A remote candidate: added now, or kept until the remote description is set. */
    fun addIceCandidate(candidate: IceCandidate) {
        if (peerConnection.j() == null || pendingGatheredCandidates) pendingCandidates.add(candidate) else peerConnection.a(candidate)
    }

    /** Set once the transport's connection is disposed. */
    @Volatile
    var isClosed = false
        private set

    /** Runs [action] on the peer connection, or gives null once the transport is closed. */
    suspend fun <T> withPeerConnection(action: suspend PeerConnection.() -> T): T? =
        if (isClosed) null else action(peerConnection)

    fun dispose() {
        isClosed = true
        peerConnection.dispose()
    }
}
