package b0

import app.chat2.Conversation
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import kotlin.coroutines.Continuation

/**
 * The chat root's read receipt (R8 kind 23): with the chat on screen, its newest delivered message is marked
 * read on the server (the members hear msg.read) and the chat's unread count goes to zero.
 */
class y_2(
    private val viewModel: ChatViewModel,
    private val conversation: Conversation,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Messages still on their way out carry no server sequence yet.
        val newest = viewModel.messages.lastOrNull { it.conversationId == conversation.id && it.seq != Long.MAX_VALUE } ?: return
        viewModel.signalingClient?.send("msg.read", payload = JSONObject().put("conversation_id", conversation.id).put("seq", newest.seq))
        val index = viewModel.conversations.indexOfFirst { it.id == conversation.id }
        if (index >= 0 && viewModel.conversations[index].unread > 0L) {
            viewModel.conversations[index] = viewModel.conversations[index].copy(unread = 0L, unreadMentions = 0)
        }
    }
}
