package e3

import app.call4.RunOnceGuard
import app.call4.WebRtcCallSession

/** The step queued once a session is built: it hands its completion back to the task runner. */
class SessionTask(val session: WebRtcCallSession, val kind: Int) : (Any?) -> Unit {
    override fun invoke(guard: Any?) {
        (guard as? RunOnceGuard)?.executeOnce { }
    }
}
