package app.media2

import app.chat2.Message

/**
 * One row of the conversation list built by buildMessageRows: a day header, or a message with the
 * media messages grouped under it as an album.
 */
sealed class ThreadItem {
    data class DateHeader(val key: String, val label: String) : ThreadItem()

    data class MessageGroup(
        val head: Message,
        val senderGroupStart: Boolean,
        val senderGroupEnd: Boolean,
        val showSenderName: Boolean,
        val album: List<Message>,
    ) : ThreadItem()
}
