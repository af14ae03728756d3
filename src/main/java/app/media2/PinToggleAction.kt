package app.media2

import androidx.compose.runtime.MutableState
import app.chat2.Message
import org.json.JSONObject

/** Pins or unpins the message for the chat (a "pin" event the timeline folds in) and closes the menu. */
class PinToggleAction(
    private val viewModel: ChatViewModel,
    private val message: Message,
    private val isPinned: Boolean,
    private val menuState: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        viewModel.sendMessage("pin", JSONObject().put("t", message.id).put("on", !isPinned).toString(), null)
        menuState.value = null
    }
}
