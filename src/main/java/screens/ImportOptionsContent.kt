/*
 * Shows the import dialog's confirm button, which is disabled while importing is true. A tap flags
 * importing and sends each part as its own text message. It then clears the flag and sets
 * pendingImport to null so the dialog closes.
 */
package screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.actions.ActionButtonContent
import app.chat2.Conversation
import app.media2.ChatViewModel
import u2.q_2

/** The chat import dialog's confirm button: sends the export's parts into the chat, then closes the dialog. */
class ImportOptionsContent(
    private val parts: List<*>,
    private val importing: MutableState<Any?>,
    private val pendingImport: MutableState<Any?>,
    private val conversation: Conversation,
    private val viewModel: ChatViewModel,
) : (Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        // The parts are sent in list order, with one sendMessage call each. A part that is not a
        // String fails the cast.
        TextButton(
            onClick = {
                importing.value = true
                for (part in parts) viewModel.sendMessage("text", part as String, conversation)
                importing.value = false
                pendingImport.value = null
            },
            enabled = importing.value != true,
            content = ActionButtonContent(5, importing) as @Composable RowScope.() -> Unit,
        )
    }
}
