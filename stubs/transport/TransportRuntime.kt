// Stand-in for Firebase datatransport's runtime (com.google.android.datatransport, not served) under the names
// transport gives them: a runtime set up once per process, its factories per destination, and their transports,
// which keep what they are sent for the backend. No backend is reachable here, so the events stay queued (the
// oldest dropped past a bound, as the library's store drops them).
package transport

import android.content.Context
import encoding.Encoding

/** Destination: a backend by name. */
interface Destination {
    val name: String
}

/** Transformer: an event's payload to the bytes the transport keeps. */
fun interface Transformer {
    fun apply(message: Any?): ByteArray
}

/** One event as the transport keeps it. */
class SentEvent(@JvmField val backend: String, @JvmField val transportName: String, @JvmField val encoding: Encoding, @JvmField val bytes: ByteArray)

class TransportRuntime private constructor(@JvmField val context: Context) {
    /** The events not yet handed to a backend. */
    @JvmField
    val pending = ArrayDeque<SentEvent>()

    fun newFactory(destination: Destination): TransportFactory = TransportFactory(this, destination.name)

    internal fun store(event: SentEvent) {
        synchronized(pending) {
            if (pending.size >= MAX_PENDING) pending.removeFirst()
            pending.addLast(event)
        }
    }

    companion object {
        private const val MAX_PENDING = 1000

        @Volatile
        private var instance: TransportRuntime? = null

        @JvmStatic
        fun initialize(context: Context) {
            if (instance == null) {
                synchronized(TransportRuntime::class.java) {
                    if (instance == null) instance = TransportRuntime(context.applicationContext ?: context)
                }
            }
        }

        @JvmStatic
        fun getInstance(): TransportRuntime = instance ?: throw IllegalStateException("Not initialized!")
    }
}

class TransportFactory(private val runtime: TransportRuntime, private val backend: String) {
    fun getTransport(name: String, encoding: Encoding, transformer: Transformer): Transport =
        Transport(runtime, backend, name, encoding, transformer)
}

class Transport(
    private val runtime: TransportRuntime,
    private val backend: String,
    private val name: String,
    private val encoding: Encoding,
    private val transformer: Transformer,
) {
    /** Transforms [payload] and queues it for the backend. */
    fun send(payload: Any?) {
        runtime.store(SentEvent(backend, name, encoding, transformer.apply(payload)))
    }
}
