package app.media2

import app.chat2.Message
import app.chat2.Topic
import org.json.JSONObject

/**
 * The forum topics of a chat, from its "topic" messages, first one first: a body {"id", "title"}, or the plain
 * title the add-topic dialog sends (ClearDraftAction kind 2), whose topic is the message's id.
 */
object Topics {
    fun fromMessages(messages: List<Message>): List<Topic> =
        messages.filter { it.kind == "topic" && it.deletedAt == null }.mapNotNull { message ->
            val body = message.body ?: ""
            if (!body.trimStart().startsWith("{")) return@mapNotNull Topic(message.id, body).takeIf { body.isNotBlank() }
            runCatching {
                val json = JSONObject(body)
                Topic(json.optString("id", message.id), json.getString("title"))
            }.getOrNull()
        }.distinctBy { it.id }
}
