/*
 * One history match, locating a message by conversation, message id and seq.
 */
package app.chat2

data class HistoryHit(val conversation_id: String, val message_id: String, val seq: Long, val snippet: String, val created_at: String, val title: String, val kind: String)
