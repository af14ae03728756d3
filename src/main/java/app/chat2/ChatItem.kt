package app.chat2

/** A row of a chat list: the conversation it opens. app.chat.DeferredAction branch 6 hands it to runItemAction. */
data class ChatItem(val conversation: Conversation)
