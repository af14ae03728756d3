// Stand-in for Firebase datatransport's SQLiteEventStore and SynchronizationGuard (not served) under the names
// storage gives them: critical sections run one at a time, and the events persisted in memory.
package storage

/** SynchronizationGuard.CriticalSection. */
fun interface CriticalSection {
    fun execute(): Any?
}

open class EventStore {
    private val lock = Any()
    private val events = ArrayList<Pair<events.EventInfo, Any?>>()

    fun runCriticalSection(section: CriticalSection): Any? = synchronized(lock) { section.execute() }

    /** Keeps the event, with the backend that will send it. */
    fun persist(event: events.EventInfo, backend: Any?) {
        synchronized(events) { events.add(event to backend) }
    }

    fun persisted(): List<Pair<events.EventInfo, Any?>> = synchronized(events) { ArrayList(events) }
}
