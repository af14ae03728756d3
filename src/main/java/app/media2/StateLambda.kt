/*
 * Acts on two shared states by kind. It either builds a DisposeCallback over them, or cancels the
 * stored job and then runs the stored callback, or clears a flag and a callback, or inserts an
 * emoji and turns a toggle off.
 */
package app.media2

import callbacks.DisposeCallback
import kotlinx.coroutines.Job
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class StateLambda(val jobState: MutableState<Any?>, val callbackState: MutableState<Any?>, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> DisposeCallback(12, jobState, callbackState)
        1 -> {
            (jobState.value as Job?)?.cancel()
            (callbackState.value as () -> Any?)()
            Unit
        }
        2 -> {
            jobState.value = false
            callbackState.value = null
            Unit
        }
        else -> {
            jobState.value = insertEmoji(jobState.value as TextFieldValue, p1 as String)
            setToggleFlag(callbackState, false)
            Unit
        }
    }
}
