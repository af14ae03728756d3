/*
 * Carries one secret history message with its ids, ordering, content, and its storage and expiry
 * times.
 */
package app.chat2

data class SecretHistoryEntry(
    val ownerUserId: String,
    val conversationId: String,
    val messageId: String?,
    val clientId: String?,
    val senderId: String,
    val sortSeq: Long,
    val kind: String,
    val body: String,
    val createdAt: String,
    val replyTo: String?,
    val storedAtMs: Long,
    val expiresAtMs: Long?,
) {
    /**
     * Shows only owner, conversation and message id, with a fixed placeholder in place of the
     * body.
     */
    override fun toString(): String =
        "SecretHistoryEntry(owner=$ownerUserId, conversation=$conversationId, message=$messageId, body=<redacted>)"
}
