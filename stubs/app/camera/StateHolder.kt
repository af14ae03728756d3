// Stand-in for camera-pipe's capture-session state holder (not served) under the name app.camera gives it: the
// session it follows and its state, changed under [lock]; transition records each state passed through.
package app.camera

import app.session.SurfaceState
import app.webrtc.sink.SessionInfo

class StateHolder {
    val lock = Any()
    var session: SessionInfo? = null
    var state = SurfaceState.CLOSED
    val history = ArrayList<Pair<SurfaceState, Any?>>()

    fun transition(next: SurfaceState, cause: Any?) {
        history.add(next to cause)
        state = next
    }
}
