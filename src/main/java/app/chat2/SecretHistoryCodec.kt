package app.chat2

import org.json.JSONObject

/*
 * The plaintext of a secret_history row and the associated data that ties it to its row.
 */

/** The entry as UTF-8 JSON, every field included; decodeScheduledMessage reads it back. */
fun encodeScheduledMessage(entry: SecretHistoryEntry): ByteArray = JSONObject()
    .put("v", 1)
    .put("owner_user_id", entry.ownerUserId)
    .put("conversation_id", entry.conversationId)
    .put("message_id", entry.messageId ?: JSONObject.NULL)
    .put("client_id", entry.clientId ?: JSONObject.NULL)
    .put("sender_id", entry.senderId)
    .put("sort_seq", entry.sortSeq)
    .put("kind", entry.kind)
    .put("body", entry.body)
    .put("created_at", entry.createdAt)
    .put("reply_to", entry.replyTo ?: JSONObject.NULL)
    .put("stored_at_ms", entry.storedAtMs)
    .put("expires_at_ms", entry.expiresAtMs ?: JSONObject.NULL)
    .toString().toByteArray(Charsets.UTF_8)

/** Throws JSONException for text that isn't such JSON and IllegalArgumentException for another version. */
fun decodeScheduledMessage(bytes: ByteArray): SecretHistoryEntry {
    val json = JSONObject(String(bytes, Charsets.UTF_8))
    require(json.getInt("v") == 1) { "Unknown secret history payload version" }
    fun nullable(key: String): String? = if (json.isNull(key)) null else json.getString(key)
    return SecretHistoryEntry(
        json.getString("owner_user_id"),
        json.getString("conversation_id"),
        nullable("message_id"),
        nullable("client_id"),
        json.getString("sender_id"),
        json.getLong("sort_seq"),
        json.getString("kind"),
        json.getString("body"),
        json.getString("created_at"),
        nullable("reply_to"),
        json.getLong("stored_at_ms"),
        if (json.isNull("expires_at_ms")) null else json.getLong("expires_at_ms"),
    )
}

/** Example: owner u1, conversation c7, record r1 give the UTF-8 bytes of whyo-secret-history|u1|c7|r1. */
fun buildAssociatedData(ownerUserId: String, conversationId: String, recordId: String): ByteArray =
    "whyo-secret-history|$ownerUserId|$conversationId|$recordId".toByteArray(Charsets.UTF_8)

/** Entries whose body holds the needle, ignoring case, newest first; a blank needle finds nothing. */
fun searchMessages(needle: String, entries: List<SecretHistoryEntry>): List<SecretHistoryEntry> {
    val query = needle.trim()
    if (query.isEmpty()) return emptyList()
    return entries.filter { it.body.contains(query, ignoreCase = true) }.sortedWith(ComparatorByKind(8))
}
