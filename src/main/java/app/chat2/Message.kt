package app.chat2

/**
 * The optional fields default to null or false, so rows without them can be built without naming
 * them.
 */
data class Message(
    val id: String,
    val conversationId: String,
    val senderId: String,
    val seq: Long,
    val kind: String,
    val body: String?,
    val createdAt: String,
    val clientId: String,
    val replyTo: String? = null,
    val deletedAt: String? = null,
    val ciphertext: String? = null,
    val ratchetHeader: String? = null,
    val viewed: Boolean = false,
    /** The message's tag, like "topic:<topic id>" for a message in a forum topic. */
    val meta: String? = null,
)
