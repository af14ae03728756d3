/*
 * Holds one reminder tied to a message in a conversation, due at dueAtMs.
 */
package app.chat2

public data class MessageReminder(
    val id: String,
    val conversationId: String,
    val messageId: String,
    val title: String,
    val preview: String,
    val dueAtMs: Long,
)
