// Stand-in for LiveKit's Either<Unit, String?> (not served), under the names the tree's copy of LiveKit's
// PeerConnectionTransport gives it: a description set (Succeeded) or refused with the reason (Failed).
package app.cache

sealed class Outcome

class Succeeded(val value: Any?) : Outcome()

class Failed(val reason: String?) : Outcome()
