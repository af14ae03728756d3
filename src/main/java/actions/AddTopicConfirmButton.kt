package actions

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.chat2.Conversation
import app.media2.ChatViewModel
import org.json.JSONObject
import u2.q_2
import java.util.UUID

/** The add-topic dialog's confirm: posts a "topic" message naming the new topic, then closes the dialog. A blank name does nothing. */
class AddTopicConfirmButton(
    private val viewModel: ChatViewModel,
    private val topicName: MutableState<Any?>,
    private val chat: Conversation,
    private val dialog: MutableState<Any?>
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        val name = (topicName.value as String).trim()
        TextButton({
            viewModel.sendMessage("topic", JSONObject().put("id", UUID.randomUUID().toString()).put("title", name).toString(), chat)
            topicName.value = ""
            dialog.value = false
        }, enabled = name.isNotEmpty()) { Text("Ekle") }
    }
}
