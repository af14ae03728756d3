// Stand-in for datatransport's R8-merged upload pieces (not served) under the name fetch gives them in
// app.dispatch.MultiTaskDispatcher: the HTTP request (url, API key, body), and the work queue events are rescheduled
// on (schedule) and that a fetch runs (perform).
package fetch

class QueueOp(@JvmField val url: Any?, @JvmField val apiKey: Any?, @JvmField val body: Any?, private val work: (() -> Any?)? = null) {
    /** Events given back to the scheduler, with their attempt number and whether to force it. */
    @JvmField val scheduled = ArrayList<Triple<events.PersistedEvent, Int, Boolean>>()

    fun schedule(event: events.PersistedEvent, attempt: Int, force: Boolean) {
        synchronized(scheduled) { scheduled.add(Triple(event, attempt, force)) }
    }

    fun perform(): Any? = work?.invoke()

    override fun toString() = "QueueOp(${url ?: "-"})"
}
