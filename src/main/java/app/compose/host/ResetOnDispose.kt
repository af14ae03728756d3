package app.compose.host

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/** A DisposableEffect's result that clears [state] when the effect leaves composition. */
class ResetOnDispose(private val state: MutableState<Any?>, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        state.value = null
    }
}
