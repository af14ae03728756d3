// Stand-in for the holder of the peer connection factory in LiveKit's RTCModule (not served), under the name the tree
// gives it.
package app.peer

import app.rtc.PeerConnectionFactoryManager

class ManagedPeerConnectionFactory(val manager: PeerConnectionFactoryManager) {
    val factory get() = manager.factory
}
