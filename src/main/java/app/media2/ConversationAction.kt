package app.media2

import app.chat2.Conversation

/**
 * A conversation the server answered with, applied on the main thread (CallSession's jobs): kind 3 a group just
 * created (listed first and opened), 6 one the user is no longer in (dropped, and closed if open), 7 a fresh copy
 * (replaces the local one).
 */
class ConversationAction(
    private val viewModel: ChatViewModel,
    private val conversation: Conversation,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            3 -> {
                viewModel.conversations.add(0, conversation)
                viewModel.openConversation(conversation)
            }
            6 -> {
                viewModel.conversations.removeAll { it.id == conversation.id }
                if (viewModel.currentConversation()?.id == conversation.id) viewModel.closeConversation()
            }
            else -> viewModel.updateConversation(conversation.id) { conversation }
        }
    }
}
