package chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.chat2.Conversation
import u2.q_2

/** A confirm dialog's content naming the chat it is about. */
class ConversationDialogContent(private val chat: Conversation, @Suppress("unused") private val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        Text(chat.title?.takeIf { it.isNotBlank() } ?: chat.peer?.displayName ?: "Sohbet")
    }
}
