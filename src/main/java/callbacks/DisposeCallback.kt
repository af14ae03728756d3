package callbacks

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

/** A DisposableEffect's result: leaving composition cancels the job held in one state and drops the callback held in the other. */
class DisposeCallback(
    private val kind: Int,
    private val jobState: MutableState<Any?>,
    private val callbackState: MutableState<Any?>,
) : DisposableEffectResult {
    override fun dispose() {
        (jobState.value as Job?)?.cancel()
        callbackState.value = null
    }
}
