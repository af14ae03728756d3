package app.chat2

/**
 * The optional fields default to null or false, so rows without them can be built without naming
 * them.
 */
data class Message(
    val id: String,
    val conversation_id: String,
    val sender_id: String,
    val seq: Long,
    val kind: String,
    val body: String?,
    val created_at: String,
    val client_id: String,
    val reply_to: String? = null,
    val deleted_at: String? = null,
    val ciphertext: String? = null,
    val ratchet_header: String? = null,
    val viewed: Boolean = false,
)
