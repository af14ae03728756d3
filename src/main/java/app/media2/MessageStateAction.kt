package app.media2

import androidx.compose.runtime.MutableState
import app.chat2.Message

/** A message-menu entry that hands the message to another state (0 the reminder, 1 the forward dialog) and closes the menu. */
class MessageStateAction(
    private val message: Message,
    private val target: MutableState<Any?>,
    private val menuState: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        target.value = message
        menuState.value = null
    }
}
