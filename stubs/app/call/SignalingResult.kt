// Stand-in for the base of LiveKit's signal-client answers (not served), under the name the tree gives it: what the
// signal server answered a join or a reconnect with (app.call.JoinResult is the join's).
package app.call

abstract class SignalingResult
