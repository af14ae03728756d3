package app.media2

import app.chat2.Conversation

/**
 * An answer the view model [owner] applies, by kind: 0 is a community joined (ChatViewModel.showJoinPrompt): its
 * announcement chat is listed once and opened, then [then] runs, as when the chat was already there.
 */
class OwnerCallback(private val owner: ChatViewModel, private val then: () -> Unit, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val conversation = value as Conversation
                if (owner.conversations.none { it.id == conversation.id }) owner.conversations.add(0, conversation)
                owner.openConversation(conversation)
                then()
            }
            else -> throw IllegalArgumentException("OwnerCallback kind $kind")
        }
    }
}
