package ae

import app.call4.TeardownTask
import app.call4.WebRtcCallSession

/** The asynchronous part of WebRtcCallSession.close(): the full teardown. */
class SessionCloseTask(val session: WebRtcCallSession, val kind: Int) : (Any?) -> Unit {
    override fun invoke(guard: Any?) {
        TeardownTask(session, true).invoke()
    }
}
