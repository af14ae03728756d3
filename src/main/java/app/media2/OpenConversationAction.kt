package app.media2

import app.chat2.Conversation

/**
 * A channel post's comments, opened on the main thread (CallSession's openConversation): the discussion group is
 * listed if it isn't yet and opened. [cardId] names the post's card in that group; nothing here scrolls to it yet.
 */
class OpenConversationAction(
    private val viewModel: ChatViewModel,
    private val conversation: Conversation,
    private val cardId: String,
) : () -> Unit {
    override fun invoke() {
        if (viewModel.conversations.none { it.id == conversation.id }) viewModel.conversations.add(0, conversation)
        viewModel.openConversation(conversation)
    }
}
