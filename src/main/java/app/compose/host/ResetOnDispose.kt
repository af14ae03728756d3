package app.compose.host

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/** What a DisposableEffect hands back: leaving the composition clears [target]. */
class ResetOnDispose(private val target: MutableState<Any?>, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        target.value = null
    }
}
