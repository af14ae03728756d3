/*
 * Applies a started live location share to the chat. The verified flag is cleared first. Only when
 * the share's conversation is the current one does the pending queue get the share's message. That
 * message replaces the first entry with the same message id, or the same clientId when senderId is
 * non-blank, and is appended when nothing matches. The message is always added to the chat, and a
 * status with the duration label is reported.
 */
package app.media2

import app.chat2.Conversation
import app.chat2.LiveLocationStartResult
import app.chat2.LocationUtils

class ShareLocationAction(
    private val viewModel: ChatViewModel,
    private val conversation: Conversation,
    private val state: LiveLocationStartResult,
    private val durationMinutes: Int,
    private val senderId: String,
) : () -> Unit {

    override fun invoke() {
        viewModel.setVerified(false)
        val queue = viewModel.pendingMessages
        val targetConversation = viewModel.currentConversation()
        val isCurrentConversation = targetConversation?.id == conversation.id
        if (isCurrentConversation) {
            val localQueueIndex = queue.indexOfFirst { message ->
                message.id == state.message.id ||
                            (senderId.isNotBlank() && message.clientId == senderId)
            }
            if (localQueueIndex >= 0) {
                queue[localQueueIndex] = state.message
            } else {
                queue += state.message
            }
        }
        viewModel.addMessageToChat(state.message)
        viewModel.reportStatus(
            "Canlı konum ${LocationUtils.durationLabel(durationMinutes)} boyunca paylaşılıyor",
        )
    }
}
