package app.media2

import androidx.compose.runtime.MutableState

/** Puts the registration lock's new on/off state into [state] (kind 0, the only one its callers make). */
class StateSetterAdapter(private val kind: Int, private val state: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        state.value = value
    }
}
