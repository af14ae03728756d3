// Stands in for R8's outlined state writes under the name app.chat2.ChatScreens gives them (the sheet toggles of
// app.chat.DeferredAction): resetState clears a state, setFlag and setExportFlag set a flag.
package app.chat2

import androidx.compose.runtime.MutableState

object ChatScreens {
    @JvmStatic
    fun resetState(state: MutableState<Any?>) {
        state.value = null
    }

    @JvmStatic
    fun setFlag(state: MutableState<Any?>, value: Boolean) {
        state.value = value
    }

    @JvmStatic
    fun setExportFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}
