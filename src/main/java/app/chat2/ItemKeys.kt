package app.chat2

import app.media2.ThreadItem

/**
 * A lazy list's item key (an R8-merged key lambda; [kind] picks the list). Kind 27 keys the chat's message rows: a
 * day header by its day, a message group by its first message.
 */
class ItemKeys(private val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = when (val row = item as ThreadItem) {
        is ThreadItem.DateHeader -> "day-" + row.key
        is ThreadItem.MessageGroup -> row.head.id
    }
}
