// Stand-in for LiveKit's protobuf message livekit.LivekitRtc.JoinResponse (not served), under the name the tree gives
// it: the signal server's answer to a join. The rooms of this JVM meet without a signal server, so nothing fills one.
package app.feature

class JoinResponse
