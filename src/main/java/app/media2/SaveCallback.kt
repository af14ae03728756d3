/*
 * Handles the result of joining a community. With variant 1, set by the secondary constructor, the
 * value is cast to a Conversation and put at the front of the view model's list unless one with
 * the same id is already there. Every variant then clears the dialog state and shows the joined
 * message.
 */
package app.media2

import app.chat2.Community
import app.chat2.Conversation

class SaveCallback(
    val item: Community,
    val list: ChatViewModel,
    val dialog: androidx.compose.runtime.MutableState<Any?>,
    val variant: Int
) : Function1<Any?, Unit> {

    constructor(list: ChatViewModel, item: Community, dialog: androidx.compose.runtime.MutableState<Any?>) : this(item, list, dialog, 1)

    override fun invoke(value: Any?) {
        when (variant) {
            1 -> {
                val conversation = value as Conversation
                if (list.conversations.none { it.id == conversation.id }) list.conversations.add(0, conversation)
                showMessage(list, dialog, item.id)
            }
            else -> showMessage(list, dialog, item.id)
        }
    }
}

// Closes the join dialog and reports the joined community group on the status line.
private fun showMessage(list: ChatViewModel, dialog: androidx.compose.runtime.MutableState<Any?>, communityId: String) {
    dialog.value = null
    list.showMessage("Topluluk grubuna katıldınız")
}
