package app.media2

import app.chat2.Conversation

/** Modes 0 and 1 map any conversation to [chat]; other modes test whether it has the same id as [chat]. */
class ChatFilter(val chat: Conversation, val mode: Int) : Function1<Conversation?, Any?> {
    override fun invoke(conversation: Conversation?): Any? = when (mode) {
        0 -> this.chat
        1 -> this.chat
        else -> conversation!!.id == this.chat.id
    }
}
