/*
 * A call-history row with its conversation, media, status, duration in seconds and an optional
 * peer.
 */
package app.chat2

data class CallRow(
    val id: String,
    val conversation_id: String,
    val media: String,
    val status: String,
    val duration_sec: Int,
    val created_at: String,
    val peer: User?,
)
