package app.media2

import app.chat2.Message
import app.chat2.Topic
import org.json.JSONObject

/** The forum topics of a chat, from its "topic" messages (body {"id", "title"}), first one first. */
object Topics {
    fun fromMessages(messages: List<Message>): List<Topic> =
        messages.filter { it.kind == "topic" && it.deletedAt == null }.mapNotNull { message ->
            runCatching {
                val json = JSONObject(message.body ?: "")
                Topic(json.optString("id", message.id), json.getString("title"))
            }.getOrNull()
        }.distinctBy { it.id }
}
