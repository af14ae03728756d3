package app.media2

import app.chat2.Conversation

/** The chat with its archived (kind 0) or pinned (kind 1) flag set to value, as the server took it. */
internal class ClearChatCallback(private val kind: Int, private val value: Boolean) : (Conversation) -> Conversation {
    override fun invoke(chat: Conversation): Conversation =
        if (kind == 0) chat.copy(archived = value) else chat.copy(pinned = value)
}
