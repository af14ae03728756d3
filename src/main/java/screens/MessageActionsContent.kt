package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.actions.ActionTask2
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.ReminderPreset
import app.media2.ChatViewModel
import u2.q_2

/**
 * The "remind me" dialog of a message: each time choice sets a reminder for it (one per message, at most 50,
 * kept per user where ChatSessionAction reads them back) and closes the dialog.
 */
class MessageActionsContent(
    private val viewModel: ChatViewModel,
    private val conversation: Conversation,
    private val message: Message,
    private val dialogMessage: MutableState<Any?>,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        Column {
            // Each choice sets the reminder through ActionTask2's task 5, which also closes the dialog.
            for (preset in ReminderPreset.entries) {
                TextButton({ ActionTask2(viewModel, dialogMessage, conversation, message, preset, 5).invoke() }) { Text(preset.label) }
            }
        }
    }
}
