package actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * A chat-screen button on three states, by kind: 2 asks for the typed text to be scheduled
 * (not while editing, not blank; the chat then picks the date and time), 3 closes the emoji, sticker and attach panels.
 */
class StateTripleAction(
    private val first: MutableState<Any?>,
    private val second: MutableState<Any?>,
    private val third: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        if (kind == 2) {
            val text = (first.value as TextFieldValue).text
            if (second.value == null && text.isNotBlank()) third.value = true
        } else {
            first.value = false
            second.value = false
            third.value = false
        }
    }
}
