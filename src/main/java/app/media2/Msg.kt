/*
 * Wraps a chat message with grouping flags and its album messages, and labels it by message id.
 */
package app.media2

import app.chat2.Message

internal data class Msg(val m: Message, val cluster: Boolean, val tail: Boolean, val showName: Boolean, val album: List<Message>) : LabeledItem() {
    override fun label() = m.id
}
