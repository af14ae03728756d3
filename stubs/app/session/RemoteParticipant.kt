// Stand-in for LiveKit's io.livekit.android.room.participant.RemoteParticipant (not served), under the name
// the tree gives it: another member of the room, whose tracks arrive through the loopback.
package app.session

class RemoteParticipant(identity: String, name: String?) : Participant(identity, name)
