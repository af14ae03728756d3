// Stand-in for LiveKit's io.livekit.android.room.participant.RemoteParticipant (not served), under the name
// the tree gives it: another member of the room, whose tracks arrive through the loopback.
package app.session

/**
 * [clientProtocol] is the client protocol the member's SDK speaks (LiveKit's 1: RPC); every member of this JVM
 * runs the same stand-in.
 */
class RemoteParticipant(identity: String, name: String?, val clientProtocol: Int = 1) : Participant(identity, name) {
    /** The member's tracks as they arrive, by track sid. */
    val remoteTracks: MutableMap<String, livekit.org.webrtc.MediaStreamTrack> = java.util.concurrent.ConcurrentHashMap()

    /**
     * LiveKit's addSubscribedMediaTrack: the track [sid] joins the member's tracks. The stats getter, the receiver,
     * adaptive streaming and the retries left for a publication not yet known don't apply here (the loopback's
     * publications come with their tracks).
     */
    fun addRemoteTrack(
        track: livekit.org.webrtc.MediaStreamTrack,
        sid: String,
        statsGetter: Any?,
        receiver: livekit.org.webrtc.RtpReceiver,
        autoManageVideo: Boolean,
        triesLeft: Int,
    ) {
        remoteTracks[sid] = track
    }
}

