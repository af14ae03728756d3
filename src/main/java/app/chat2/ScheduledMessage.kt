/*
 * Holds a scheduled message's id, conversation id, body and Long time.
 */
package app.chat2

data class ScheduledMessage(val id: String, val conversationId: String, val body: String, val at: Long)
