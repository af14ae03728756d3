/*
 * A CoroutineScope over a fixed context whose close() ends it.
 */
package app.cache

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ContextScope(private val context: CoroutineContext) : Closeable, CoroutineScope {
    override fun close() {
        // Cancels the context's Job and its children; a context without a Job is left as is.
        context.cancel(cause = null)
    }

    override val coroutineContext: CoroutineContext get() = context
}
