package app.lookup

/**
 * Where a value is looked up for a session when the caller has its own source (app.ui.relocation's LookupTask);
 * without one the task asks the backend. Written from that caller: it passes the session's id and takes any value.
 */
fun interface LookupSource {
    suspend fun lookup(sessionId: String): Any?
}
