package app.media2

import app.chat2.Message
import java.time.OffsetDateTime

/** Who may edit a message: its sender, a sent text message, within 24 hours (as the timeline applies edits). */
object EditPolicy {
    fun canEdit(message: Message, userId: String): Boolean {
        if (message.senderId != userId || message.kind != "text" || message.seq == 0L || message.deletedAt != null) return false
        val sentAt = runCatching { OffsetDateTime.parse(message.createdAt).toInstant().toEpochMilli() }.getOrNull() ?: return true
        return System.currentTimeMillis() - sentAt <= 86_400_000L
    }
}
