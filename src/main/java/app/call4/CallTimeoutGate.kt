/*
 * Gates timeout events: the listener hears an event's call key only while the gate is open and the
 * event matches its token's key and generation.
 */
package app.call4

class CallTimeoutGate internal constructor(
    private val token: IncomingCallTimeoutToken,
    private var listener: ((String) -> Unit)?,
) : AutoCloseable {

    @Volatile private var closed = false

    @Synchronized
    override fun close() {
        closed = true
        // Dropping the listener also frees whatever it captures.
        listener = null
    }

    @Synchronized
    fun dispatch(event: IncomingCallTimeoutEvent) {
        if (closed || event.callKey != token.callKey || event.generation != token.generation) return

        listener?.invoke(event.callKey)
    }
}
