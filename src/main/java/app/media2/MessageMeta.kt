package app.media2

/** The meta events that change another message (edit, pin, reaction) rather than show in the chat. */
object MessageMeta {
    val metaTypes: Set<String> = setOf("edit", "pin", "reaction")

    fun parseTimestamp(value: String): Long = app.media2.parseTimestamp(value)
}

/** A meta event's body: its target message id, and the emoji, new text or pin state it carries. */
data class MetaPayload(val pinned: Boolean?, val targetId: String, val emoji: String?, val body: String?)

/**
 * The chat timeline's orders, by kind: 1 messages oldest first (by sequence, then by time), 2 pin entries
 * (target id to pinned flag and event index) newest pin first.
 */
class MessageOrdering(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        if (kind == 1) {
            val first = a as app.chat2.Message
            val second = b as app.chat2.Message
            return compareValuesBy(first, second, { it.seq }, { parseTimestamp(it.createdAt) })
        }
        @Suppress("UNCHECKED_CAST")
        return ((b as Map.Entry<*, Pair<*, Int>>).value.second).compareTo((a as Map.Entry<*, Pair<*, Int>>).value.second)
    }
}
