/*
 * A no-argument action that, when run, sends item to conversation as one text message through the
 * view model.
 */
package chat

import app.chat2.Conversation
import app.media2.ChatViewModel

/** Sends one text [item] into [conversation]. */
class ItemSendAction(private val viewModel: ChatViewModel, private val item: String, private val conversation: Conversation) : () -> Unit {
    override fun invoke() = viewModel.sendMessage("text", item, conversation)
}
