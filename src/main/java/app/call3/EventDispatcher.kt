package app.call3

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** An event sent with the sequence number it was given (emitWithSequence): keyed by the value's hash, 0 for null. */
class SequencedEvent(val key: Int, val sequence: Int, val value: Any?)

/** Where emitWithSequence sends a value. */
fun interface EventSink {
    suspend fun send(value: Any?)
}

/** Hands out increasing sequence numbers and posts the sequenced events to its listeners. */
class EventDispatcher {
    class Counter(val counter: AtomicInteger = AtomicInteger())
    class SequenceCounter(val state: Counter = Counter())

    /** The listeners of the sequenced events, called on the posting thread. */
    class Updates {
        private val listeners = CopyOnWriteArrayList<(SequencedEvent) -> Unit>()
        fun observe(listener: (SequencedEvent) -> Unit) { listeners.add(listener) }
        fun post(event: SequencedEvent) = listeners.forEach { it(event) }
    }

    private val sequence = SequenceCounter()
    val updates = Updates()

    fun sequenceCounter(): SequenceCounter = sequence
}
