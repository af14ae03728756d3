package app.media2

import app.chat2.Message

/**
 * The open chat's messages with their meta events folded in: the visible messages, the ids that
 * were edited, the reactions per message (user id to emoji) and the pinned ids, as the chat screen
 * reads them.
 */
class MessageTimeline(
    private val visible: List<Message>,
    val editedIds: Set<String>,
    private val reactionsById: Map<String, Map<String, String>>,
    val pinnedIds: List<String>
) {
    fun messages(): List<Message> = visible

    fun reactions(): Map<String, Map<String, String>> = reactionsById
}
