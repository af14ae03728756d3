package app.media2

import androidx.compose.runtime.MutableState

/** A chat-screen button that sets one state, by kind. */
class StateAction(private val kind: Int, private val state: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Closes the message menu, the add-topic dialog and the forward dialog.
            7, 21 -> state.value = if (kind == 21) false else null
            29 -> state.value = null
            // The chat root's dialogs: 22 drops the message of the action dialog, 23-28 close the
            // delete-chat, remove-contact, picker, entry, details and call dialogs.
            22 -> state.value = null
            23, 24, 25, 26, 27, 28 -> state.value = false
            // Opens the chat menu and the add-topic dialog.
            13, 19 -> state.value = true
        }
    }
}
