package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Puts the picked bot command into the input bar, followed by a space. */
class InputAction(private val kind: Int, private val command: BotCommand, private val inputState: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        val text = "/" + command.name() + " "
        inputState.value = TextFieldValue(text, TextRange(text.length))
    }
}
