// Stand-in for the R8 suspend lambda that runs a pointer-input handler in its scope (kind 13 of its merged class).
package tasks

import input.PointerHandler
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import state.StateScope

class InputTask(
    private val scope: StateScope,
    private val handler: PointerHandler,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        handler.handle(scope)
    }
}
