/*
 * Click handlers for two lists, picked by kind through two public constructors that share one
 * private one. Kind 0 toggles or changes the selected conversation when one is set. Otherwise it
 * runs a peer action for a search hit or opens the conversation. Kind 1 selects an emoji category,
 * clears the search text and plays haptic feedback. state holds the selected conversation for kind
 * 0 and the selected category id for kind 1.
 */
package app.actions

import app.chat2.Conversation
import app.media2.CallActionCoroutine
import app.media2.ChatViewModel
import app.media2.WhyoEmojiCategory
import androidx.compose.runtime.MutableState

internal class SelectChatLambda private constructor(
    private val kind: Int,
    private val state: MutableState<Any?>,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?
) : () -> Unit {

    public constructor(conversation: Conversation, query: String, viewModel: ChatViewModel, selected: MutableState<Any?>) : this(
        0,
        selected,
        conversation,
        query,
        viewModel
    )

    public constructor(category: WhyoEmojiCategory, haptics: androidx.compose.ui.hapticfeedback.HapticFeedback, selectedCategory: MutableState<Any?>, searchText: MutableState<Any?>) : this(
        1,
        selectedCategory,
        category,
        haptics,
        searchText
    )

    override fun invoke() {
        when (kind) {
            0 -> {
                val viewModel = third as ChatViewModel
                val conversation = first as Conversation
                val selectedConversation = state.value as Conversation?
                if (selectedConversation != null) {
                    if (selectedConversation.id == conversation.id) state.value = null else state.value =
                        conversation
                    return
                }
                // peer is considered only for a non-blank query, so a blank query always falls
                // through to openConversation.
                val relation = if (!(second as String).isBlank()) conversation.peer else null
                if (relation != null) {
                    val userId = relation.id
                    val username = relation.relation
                    // Without an active call the tap does nothing, not even opening the
                    // conversation.
                    val call = viewModel.activeCall ?: return
                    viewModel.launchOnIo(
                        call,
                        CallActionCoroutine(
                            0,
                            viewModel,
                            call,
                            username,
                            userId
                        )::invokeSuspend
                    )
                    return
                }
                viewModel.openConversation(conversation)
                return
            }
            else -> {
                val categoryId = (first as WhyoEmojiCategory).id
                // The category's id is stored rather than the category object, and the search text
                // is reset to an empty string after it.
                state.value = categoryId
                (third as MutableState<Any?>).value = ""
                (second as androidx.compose.ui.hapticfeedback.HapticFeedback).performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType(9))
                return
            }
        }
    }
}
