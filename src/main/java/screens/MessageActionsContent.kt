package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.Message
import app.chat2.MessageReminder
import app.media2.ChatViewModel
import org.json.JSONArray
import org.json.JSONObject
import u2.q_2
import java.util.Calendar
import java.util.UUID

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
            for ((label, minutes) in listOf("15 dakika sonra" to 15, "1 saat sonra" to 60, "3 saat sonra" to 180, "Yarın 09:00" to -1)) {
                TextButton({ remind(label, minutes) }) { Text(label) }
            }
        }
    }

    private fun remind(label: String, minutes: Int) {
        dialogMessage.value = null
        val session = viewModel.currentSession() ?: return
        val now = System.currentTimeMillis()
        val dueAt = if (minutes > 0) now + minutes * 60_000L else Calendar.getInstance().apply {
            timeInMillis = now
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 9)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val title = (conversation.title?.takeIf { it.isNotBlank() } ?: conversation.peer?.displayName?.takeIf { it.isNotBlank() } ?: "Sohbet").trim().take(80)
        val preview = message.body.orEmpty().trim().replace('\n', ' ').take(160)
        val reminder = MessageReminder(UUID.randomUUID().toString(), conversation.id, message.id, title, preview, dueAt)
        val reminders = (viewModel.blockedUsers.filterNot { it.messageId == message.id && it.conversationId == conversation.id } + reminder)
            .sortedBy { it.dueAtMs }.take(50)
        viewModel.blockedUsers.clear()
        viewModel.blockedUsers.addAll(reminders)
        val saved = JSONArray()
        for (r in reminders) {
            saved.put(JSONObject().put("id", r.id).put("conversation_id", r.conversationId).put("message_id", r.messageId)
                .put("title", r.title).put("preview", r.preview).put("due_at", r.dueAtMs))
        }
        viewModel.appContext.getSharedPreferences("whyo.msg.reminders.v1", android.content.Context.MODE_PRIVATE).edit()
            .putString("items_" + session.user.id, saved.toString()).apply()
        JsonMappers.scheduleReminderAlarm(viewModel.appContext, reminders.first().dueAtMs)
        viewModel.showMessage("Hatırlatıcı kuruldu: $label")
    }
}
