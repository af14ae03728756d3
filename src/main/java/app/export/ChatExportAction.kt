package app.export

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.chat2.Conversation
import app.media2.ChatViewModel
import app.chat2.messagePreview
import java.io.File

/**
 * Exports the open chat's loaded messages as plain text ("time  sender: text" lines) into the
 * cache and hands the text to the share sheet.
 */
class ChatExportAction(
    private val chat: Conversation,
    private val accountId: String,
    private val title: String,
    private val viewModel: ChatViewModel,
    private val context: Context,
    private val menuOpen: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        val names = (chat.members + listOfNotNull(chat.peer)).associate { it.id to it.displayName.ifBlank { it.username } }
        val text = viewModel.messages.filter { it.conversationId == chat.id }.joinToString("\n") { m ->
            val who = if (m.senderId == accountId) "Ben" else names[m.senderId] ?: m.senderId
            m.createdAt.take(16).replace('T', ' ') + "  " + who + ": " + messagePreview(4, m.kind, m.body, m.deletedAt != null)
        }
        val file = File(File(context.cacheDir, "exports").apply { mkdirs() }, "sohbet-" + chat.id.take(8) + ".txt")
        file.writeText(title + "\n\n" + text + "\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text)
        runCatching { context.startActivity(Intent.createChooser(send, "Sohbeti dışa aktar").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            .onFailure { viewModel.reportStatus("Sohbet kaydedildi: " + file.name) }
    }
}
