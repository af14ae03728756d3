package app.chat2

import androidx.compose.runtime.MutableState
import app.media2.ChatViewModel

/**
 * A conversation picked from a list (app.chat.DeferredAction branch 4): it opens, and the four states of the list
 * that led to it (two before the conversation, two after) are cleared, unless [keepOpen].
 */
fun ChatScreens.runConversationAction(
    viewModel: ChatViewModel,
    first: MutableState<Any?>,
    second: MutableState<Any?>,
    conversation: Conversation,
    third: MutableState<Any?>,
    fourth: MutableState<Any?>,
    keepOpen: Boolean
) {
    viewModel.openConversation(conversation)
    if (!keepOpen) {
        resetState(first)
        resetState(second)
        resetState(third)
        resetState(fourth)
    }
}

/** A chat-list row picked (app.chat.DeferredAction branch 6): its conversation opens as [runConversationAction]. */
fun ChatScreens.runItemAction(
    viewModel: ChatViewModel,
    item: ChatItem,
    first: MutableState<Any?>,
    second: MutableState<Any?>,
    third: MutableState<Any?>,
    fourth: MutableState<Any?>,
    keepOpen: Boolean
) = runConversationAction(viewModel, first, second, item.conversation, third, fourth, keepOpen)
