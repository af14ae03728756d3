/*
 * Message helpers: who may edit a message, lenient ISO-8601 timestamp parsing, and a reaction's
 * JSON body.
 */
package app.media2

import app.chat2.Message
import java.time.Instant
import org.json.JSONObject

object MessageUtils {

    val SPECIAL_MESSAGE_TYPES = setOf("reaction", "edit", "pin", "skdm", "callkey")
    val DEFAULT_REACTIONS = listOf("👍", "❤️", "😂", "😮", "😢", "🙏")

    fun isEditableMessage(
        message: Message,
        senderId: String,
    ): Boolean {
        val now = System.currentTimeMillis()
        // Needs its own sender, text kind, no deletion, a seq other than Long.MAX_VALUE, and age
        // within 86,400,000 ms.
        return message.senderId == senderId && message.kind == "text" &&
            message.deletedAt == null && message.seq != Long.MAX_VALUE && now - parseTimestampMillis(message.createdAt) <= 24L * 60 * 60 * 1000
    }

    fun parseTimestampMillis(timestamp: String): Long =
        runCatching { Instant.parse(timestamp).toEpochMilli() }.getOrDefault(0L)

    fun buildReactionPayload(
        target: String,
        emoji: String,
    ): String = JSONObject().put("t", target).put("e", emoji).toString()
}
