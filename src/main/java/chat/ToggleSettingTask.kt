package chat

import app.chat2.ApiClient
import app.chat2.Session
import app.chat2.parseConversation
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Turns one of a chat's own alert settings on or off for this user (the chat menu's switches), by kind: 1 its
 * notifications (off is the server's mute), 0 vibration with its notifications. The answered chat row replaces
 * the listed one; a failure shows as the error.
 */
class ToggleSettingTask(
    private val viewModel: ChatViewModel,
    private val session: Session,
    private val chatId: String,
    private val on: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val ref = viewModel.toSessionRef(session)
        val (route, body) = when (kind) {
            1 -> "mute" to JSONObject().put("muted", !on)
            else -> "vibration" to JSONObject().put("vibration", on)
        }
        try {
            val row = parseConversation(
                viewModel.api.callApi(ApiClient.conversationPath(chatId) + "/" + route, session.sessionId, "POST", body)
                    .getJSONObject("conversation")
            )
            viewModel.runOnMain(ref) {
                viewModel.updateConversation(chatId) { row }
                // The chat list draws its mute mark from mutedChats.
                if (kind == 1) {
                    if (on) viewModel.mutedChats.remove(chatId) else if (chatId !in viewModel.mutedChats) viewModel.mutedChats.add(chatId)
                }
            }
        } catch (e: Exception) {
            viewModel.runOnMain(ref) { viewModel.setErrorMessage(e.message ?: "Ayar değiştirilemedi") }
        }
    }
}
