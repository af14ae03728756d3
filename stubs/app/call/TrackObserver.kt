// Stand-in for LiveKit's subscriber-side PeerConnection observer (Room's listener of the subscriber transport),
// under the name the R8-merged DispatchAction gives it: [event] leads to the room the remote tracks join.
package app.call

import app.session.Participant
import livekit.org.webrtc.PeerConnection

class TrackObserver(@JvmField val event: TrackEvents)

/** The engine's listener: the room, once one is connected. */
class TrackEvents {
    @JvmField @Volatile var remoteRoom: RemoteRoom? = null
}

/** LiveKit's Room as the subscriber's onAddTrack needs it. */
interface RemoteRoom {
    val engine: SubscriberEngine
    val adaptiveStream: Boolean

    fun getParticipant(sid: String): Participant?
}

/** LiveKit's RTCEngine: [v] is the subscriber's peer connection. */
class SubscriberEngine(@JvmField val v: PeerConnection)
