package tasks

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** On the main thread: the loading flag [state] goes back to false (kind 0). */
class StateResetAction(
    private val state: MutableState<Any?>,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        state.value = false
    }
}
