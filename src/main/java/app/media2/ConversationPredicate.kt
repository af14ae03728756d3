/*
 * Acts on an untyped receiver according to mode. Modes 0 to 2 return a Boolean that tests a
 * message or conversation against value; every other mode sets value as the semantics content
 * description and returns Unit.
 */
package app.media2

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.chat2.Conversation
import app.chat2.Message

class ConversationPredicate(
    val value: String,
    val mode: Int,
) : (Any?) -> Any {
    override fun invoke(receiver: Any?): Any = when (mode) {
        0 -> (receiver as Message).id == this.value
        // A conversation with no peer never matches, because null is not equal to the non-null
        // value.
        1 -> (receiver as Conversation).peer?.id == this.value
        2 -> (receiver as Conversation).id == this.value
        // Mode 9 appends a fixed suffix to value; other modes use value as it is.
        9 -> {
            (receiver as SemanticsPropertyReceiver).contentDescription = this.value + " modu"
            Unit
        }
        // Remaining modes set the value as the content description.
        else -> {
            (receiver as SemanticsPropertyReceiver).contentDescription = this.value
            Unit
        }
    }

}
