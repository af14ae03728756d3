// Stand-in for the suspend lambda of LiveKit's debounce (io.livekit.android.util.debounce; not served), under the
// name the tree gives it: waits delayMillis, then calls the suspend block with the input and gives its result.
package app.coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedCall(
    val delayMillis: Long,
    val block: Function2<Any?, Any?, Any?>,
    val input: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        delay(delayMillis)
        return (block as suspend (Any?) -> Any?)(input)
    }
}
