/*
 * Holds one stored record row, with its payload bytes and optional message, client and expiry
 * fields.
 */
package app.chat2

data class CacheRow(
    val recordId: String, val ownerUserId: String, val conversationId: String, val messageId: String?, val clientId: String?,
    val sortSeq: Long, val storedAtMs: Long, val expiresAtMs: Long?, val payload: ByteArray,
) {
    /**
     * Prints the payload's byte contents rather than the array reference.
     */
    override fun toString() =
        "Row(id=$recordId, owner=$ownerUserId, conversation=$conversationId, message=$messageId, client=$clientId, seq=$sortSeq, stored=$storedAtMs, expires=$expiresAtMs, payload=${payload.contentToString()})"
}
