package media

import androidx.compose.runtime.MutableState

/**
 * A click job over one state; kind picks what it does. 29 (ActionDispatcher2's toggle button) flips the
 * Boolean the state holds.
 */
class BootstrapStreamJob(private val kind: Int, private val state: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            29 -> state.value = !(state.value as Boolean)
            else -> throw IllegalArgumentException("BootstrapStreamJob kind $kind")
        }
    }
}
