package actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.chat2.Message
import app.media2.ChatViewModel
import org.json.JSONObject

/**
 * The chat screen's composer actions, by kind: 15 starts editing a message from its menu, 16 sends
 * what the input bar holds (an edit, or a text answering the reply target).
 */
class ComposerAction(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            15 -> {
                val message = first as Message
                val body = message.body.orEmpty()
                (second as MutableState<Any?>).value = message
                // The cursor goes to the end of the text being edited.
                (third as MutableState<Any?>).value = TextFieldValue(body, TextRange(body.length))
                (fourth as MutableState<Any?>).value = null
            }
            16 -> {
                val viewModel = second as ChatViewModel
                val input = third as MutableState<Any?>
                val editing = fourth as MutableState<Any?>
                val text = (input.value as TextFieldValue).text
                // Blank text is never sent; the draft stays as it is.
                if (text.isBlank()) return
                (first as HapticFeedback).performHapticFeedback(HapticFeedbackType.TextHandleMove)
                val target = editing.value as Message?
                if (target != null) {
                    // An edit goes out as an "edit" message naming its target, which the timeline folds in.
                    viewModel.sendMessage("edit", JSONObject().put("t", target.id).put("b", text.trim()).toString(), null)
                    editing.value = null
                    input.value = TextFieldValue("")
                } else {
                    viewModel.submitText(text, viewModel.replyTarget.value, "text") {
                        viewModel.replyTarget.value = null
                        input.value = TextFieldValue("")
                    }
                }
            }
        }
    }
}
