package app.media2

import app.chat2.Conversation
import app.chat2.Message

/** The list key of a row: 0 a pinned message's id, 1 a forward target chat's id. */
class KeySelector(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = if (kind == 0) (item as Message).id else (item as Conversation).id
}
