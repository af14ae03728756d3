/*
 * A callback whose action depends on `kind`: 0 adds the item, 1 asks the owner for a refresh
 * action when `refresh` is set, and any other kind opens the Conversation it receives and then
 * adds the item.
 */
package app.media2

import app.chat2.Conversation
import androidx.compose.runtime.MutableState

class ChatUpdateAction : (Any?) -> Unit {
    val kind: Int
    val owner: ChatViewModel
    val refresh: Boolean
    val item: Conversation?
    val callback: MutableState<*>

    /**
     * This constructor always sets kind 2, so it selects the open-then-add branch.
     */
    constructor(callback: MutableState<*>, item: Conversation?, owner: ChatViewModel, refresh: Boolean) {
        this.kind = 2
        this.owner = owner
        this.refresh = refresh
        this.item = item
        this.callback = callback
    }

    constructor(refresh: Boolean, owner: ChatViewModel, item: Conversation?, callback: MutableState<*>, kind: Int) {
        this.kind = kind
        this.refresh = refresh
        this.owner = owner
        this.item = item
        this.callback = callback
    }

    override fun invoke(value: Any?) {
        when (kind) {
            // Kinds 0 and 1 receive a JSON response that is not read.
            0 -> item?.let { addConditional(callback, it, owner, refresh) }
            1 -> {
                if (refresh) {
                    owner.requestAction(ConversationCallback(item, 3), StateCallback(11, callback))
                }
            }
            else -> {
                // The value must be a Conversation, or the cast throws before anything is opened.
                val chat = value as Conversation
                owner.openConversation(chat)
                item?.let { addConditional(callback, it, owner, refresh) }
            }
        }
    }
}
