package app.call

import app.chat2.ApiClient
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.Message
import app.chat2.Session
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The comments of a channel post (CallSession's openConversation): the discussion group [groupId] is loaded when the
 * user is already in it ([member]), otherwise the user joins the post's discussion through its channel.
 */
class ConversationLoadTask(
    private val member: Boolean,
    private val viewModel: ChatViewModel,
    private val session: Session,
    private val groupId: String,
    private val message: Message,
    continuation: Any?,
) : suspend (CoroutineScope) -> Conversation {
    override suspend fun invoke(p1: CoroutineScope): Conversation {
        val token = session.sessionId
        if (member) return viewModel.apiClient.getConversation(token, groupId)
        val joined = viewModel.apiClient.callApi(ApiClient.conversationPath(message.conversationId) + "/discussion/join", token, "POST")
        return JsonMappers.parseConversation(joined.getJSONObject("conversation"))
    }
}
