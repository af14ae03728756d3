// Stand-in for the parts of the resource session that app.coroutines.CameraController.startSession hands on, and the
// session hub callback of com.google.firebase.messaging.g_2 (R8-merged libraries whose classes exist nowhere in the
// tree), under the names session gives them.
package session

/** Keeps what each running session stored, by session name. */
class SessionStore {
    private val values = HashMap<String, Any?>()

    fun put(name: String, value: Any?) {
        synchronized(values) { values[name] = value }
    }

    fun get(name: String): Any? = synchronized(values) { values[name] }
}

/** Receives the sessions' reports; keeps the last one of each session. */
class SessionReporter {
    private val reports = HashMap<String, Any?>()

    fun report(name: String, report: Any?) {
        synchronized(reports) { reports[name] = report }
    }

    fun last(name: String): Any? = synchronized(reports) { reports[name] }
}

/** Told of a session hub's events. */
fun interface SessionCallback {
    fun onEvent(event: Any?)
}
