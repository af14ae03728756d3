// Stand-in for Firebase datatransport's SQLiteEventStore and SynchronizationGuard (not served) under the names
// storage gives them: critical sections run one at a time; events, dropped-event counts and the last metrics upload
// are kept in an SQLite database as the real store keeps them (tables events, log_event_dropped,
// global_log_event_state); events scheduled through a dispatcher are kept in memory.
package storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import events.PersistedEvent
import metrics.EventReason

/** SynchronizationGuard.CriticalSection. */
fun interface CriticalSection {
    fun execute(): Any?
}

/** A function of a query's cursor. */
fun interface CursorFunction {
    fun apply(cursor: Cursor): Any?
}

/** The clock events are stamped by. */
fun interface Clock {
    fun getTime(): Long
}

/** EventStoreConfig: how old an event may get before cleanup drops it. */
class StoreConfig(@JvmField val maxEventAge: Long = 7L * 24 * 60 * 60 * 1000)

/** The store as the cleanup and metrics reset reach it. */
interface EventStoreBase

/** The store as the uploader reaches it. */
interface StoreSource

open class EventStore(
    context: Context?,
    @JvmField val clock: Clock = Clock { System.currentTimeMillis() },
    @JvmField val config: StoreConfig = StoreConfig()
) : EventStoreBase, StoreSource {
    private val lock = Any()
    private val scheduled = ArrayList<Pair<events.EventInfo, Any?>>()
    private val helper: SQLiteOpenHelper? = context?.let {
        object : SQLiteOpenHelper(it, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, payload BLOB)")
                db.execSQL("CREATE TABLE log_event_dropped (log_source VARCHAR(45) NOT NULL, reason INTEGER NOT NULL, events_dropped_count BIGINT NOT NULL, PRIMARY KEY(log_source, reason))")
                db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT PRIMARY KEY)")
                db.execSQL("INSERT INTO global_log_event_state VALUES (${System.currentTimeMillis()})")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }
    }

    fun runCriticalSection(section: CriticalSection): Any? = synchronized(lock) { section.execute() }

    /** Keeps the event, with the backend that will send it. */
    fun persist(event: events.EventInfo, backend: Any?) {
        synchronized(scheduled) { scheduled.add(event to backend) }
    }

    fun persisted(): List<Pair<events.EventInfo, Any?>> = synchronized(scheduled) { ArrayList(scheduled) }

    fun getDatabase(): SQLiteDatabase =
        (helper ?: throw IllegalStateException("The event store has no database")).writableDatabase

    /** Stores an event row; its id. */
    fun insertEvent(transportName: String, timestampMs: Long, payload: ByteArray?): Long =
        getDatabase().insert("events", null, ContentValues().apply {
            put("transport_name", transportName)
            put("timestamp_ms", timestampMs)
            put("payload", payload)
        })

    /** Adds [count] drops for the source and reason. */
    fun recordLogEventDropped(count: Int, reason: EventReason, logSource: String) {
        val db = getDatabase()
        val args = arrayOf(logSource, reason.number.toString())
        val exists = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args).use { it.moveToFirst() }
        if (exists) {
            db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + $count WHERE log_source = ? AND reason = ?", args)
        } else {
            db.insert("log_event_dropped", null, ContentValues().apply {
                put("log_source", logSource)
                put("reason", reason.number)
                put("events_dropped_count", count.toLong())
            })
        }
    }

    /** The stored events the spec selects (every kind here selects all), oldest first. */
    fun query(spec: ids.FilterSpec): List<PersistedEvent> =
        getDatabase().rawQuery("SELECT _id, transport_name, timestamp_ms FROM events ORDER BY timestamp_ms", emptyArray()).use { c ->
            val result = ArrayList<PersistedEvent>()
            while (c.moveToNext()) result.add(PersistedEvent(c.getLong(0), c.getString(1), c.getLong(2)))
            result
        }

    companion object {
        /** Applies the function to the cursor and closes it. */
        @JvmStatic
        fun tryWithCursor(cursor: Cursor, function: CursorFunction): Any? = cursor.use { function.apply(it) }
    }
}

/** SynchronizationGuard as MultiTaskDispatcher names it: Factory is its critical section. */
class EventListener private constructor() {
    fun interface Factory : CriticalSection
}
