// Stand-in for LiveKit's Participant.Identity (not served), under the name the tree gives it: a member's identity, the
// key of RoomEngine.remoteParticipants.
package app.session

typealias ParticipantId = String
