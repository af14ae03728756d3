package actions

import app.chat2.Conversation
import app.media2.ChatViewModel

/** A confirmed change to [chat], by kind: 9 gives it the wallpaper theme [value] (its id to its name). */
class ConversationUpdate(
    private val viewModel: ChatViewModel,
    private val chat: Conversation,
    private val value: Any?,
    @Suppress("unused") private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        viewModel.setChatTheme(chat, value as Pair<String, String>)
    }
}
