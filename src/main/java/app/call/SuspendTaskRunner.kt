package app.call

import app.chat2.Conversation
import app.chat2.Message
import app.chat2.Session
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps an incoming socket message in the account's encrypted cache before it is shown. Runs on IO
 * under the conversation's lock, so the messages of one chat are stored in the order they came.
 */
class SuspendTaskRunner(
    private val viewModel: ChatViewModel,
    private val message: Message,
    private val session: Session,
    private val conversation: Conversation,
) : suspend (CoroutineScope) -> Message {
    override suspend fun invoke(scope: CoroutineScope): Message {
        // A cache that can't be written does not hold the message back.
        runCatching { viewModel.chatDao.insertMessages(session.user.id, conversation.id, listOf(message)) }
        // A secret chat's message is shown as this device opens it.
        return viewModel.decryptMessage(message, conversation, session.user.id, session.device?.deviceId ?: session.user.id)
    }
}
