package actions

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.chat2.Conversation
import app.media2.ChatViewModel
import app.actions.ClearDraftAction
import u2.q_2

/** The add-topic dialog's confirm: posts a "topic" message naming the new topic, then closes the dialog (ClearDraftAction kind 2). A blank name can't be sent. */
class AddTopicConfirmButton(
    private val viewModel: ChatViewModel,
    private val topicName: MutableState<Any?>,
    private val chat: Conversation,
    private val dialog: MutableState<Any?>
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        val name = (topicName.value as String).trim()
        TextButton({ ClearDraftAction(viewModel, chat, topicName, dialog, 2)() }, enabled = name.isNotEmpty()) { Text("Ekle") }
    }
}
