// Stand-in for LiveKit's io.livekit.android.room.participant.RemoteParticipant (not served), under the name
// the tree gives it: another member of the room, whose tracks arrive through the loopback.
package app.session

/**
 * [clientProtocol] is the client protocol the member's SDK speaks (LiveKit's 1: RPC); every member of this JVM
 * runs the same stand-in.
 */
class RemoteParticipant(identity: String, name: String?, val clientProtocol: Int = 1) : Participant(identity, name)
