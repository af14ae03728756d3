package actions

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.media2.ChatViewModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * A chat-screen result that closes or clears its state, by kind: 5 the poll dialog's (question, options,
 * multiple) sends a poll, 6 the event dialog's (title, date, place) sends an event, 7 a photo picked for a sticker of the chat
 * waiting in the state is sent there; any other kind is the sticker panel's pick, sent into the open chat.
 */
class ViewModelStateCallback(private val viewModel: ChatViewModel, private val panel: MutableState<Any?>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(sticker: Any?) {
        when (kind) {
            5 -> {
                val (question, options, multiple) = sticker as Triple<*, *, *>
                val choices = JSONArray()
                (options as List<*>).forEachIndexed { i, text -> choices.put(JSONObject().put("id", "o$i").put("text", text)) }
                viewModel.sendMessage("poll", JSONObject().put("question", question).put("options", choices).put("multiple", multiple).toString(), null)
                panel.value = false
            }
            6 -> {
                val (title, at, place) = sticker as Triple<*, *, *>
                viewModel.sendMessage("event", JSONObject().put("title", title).put("at", at).put("place", place).toString(), null)
                panel.value = false
            }
            7 -> {
                val chatId = panel.value
                panel.value = null
                // Only while the chat the photo was picked for is still open.
                if (sticker != null && chatId != null && viewModel.currentConversation()?.id == chatId) {
                    viewModel.sendFile(sticker as Uri, false, "", false)
                }
            }
            else -> {
                viewModel.sendMessage("sticker", sticker as String, null)
                panel.value = false
            }
        }
    }
}
