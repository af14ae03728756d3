/*
 * Fills a lazy list with one entry per chat row: a date header for each Day row and a message
 * bubble for each Msg row. For a message it looks up the replied-to message in messagesById and
 * names its sender, builds reaction chips from the current UI state, and checks whether the
 * message is selected. It then hands all of this to renderMessageContent with two remembered
 * callbacks: one toggles a reaction, the other handles a long press.
 */
package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.chat2.Conversation
import app.chat2.Message

internal fun LazyListScope.ContentListLambda(
    rows: List<ChatListItem>,
    chatViewModel: ChatViewModel,
    conversation: Conversation,
    currentId: String,
    haptics: HapticFeedback,
    messagesById: Map<String, Message>,
    uiState: State<ChatUiState>,
    actionTarget: MutableState<Msg?>,
) {
    // Rows are read by index, so the list must not change between counting and rendering; `when`
    // covers only Day and Msg.
    items(rows.size) { index ->
        when (val item = rows[index]) {
            is Day -> DateHeaderRow(item.label)
            is Msg -> {
                val m = item.m
                val replySource = m.replyTo
                    ?.let { messagesById[it] }
                // If there is no reply, or the replied-to message is not in the map, replyAuthor
                // ends up as an empty name.
                val replyAuthor = replySource?.let {
                    senderName(it.senderId, currentId, conversation)
                }.orEmpty()
                val reactionsByUser = uiState.value.reactionsByMessage[m.id]
                // Users are grouped by the emoji they reacted with.
                val reactionChips = if (reactionsByUser == null) {
                    emptyList()
                } else {
                    // For example, {a→"x", b→"x", me→"y"} gives chips ("x", 2, false) and ("y", 1,
                    // true), ordered by count; the sort is stable, so tied chips keep first-seen
                    // order.
                    reactionsByUser.entries
                        .groupBy({ it.value }, { it.key })
                        .map { (emoji, users) ->
                            Chip(emoji, users.size, users.contains(currentId))
                        }
                        .sortedByDescending { it.count }
                }
                // Selection is read from state on each recomposition, so selecting a message
                // redraws only its row's state.
                val selected =
                    m.id in uiState.value.selectedMessageIds
                // The chat's bubble: a run's later messages sit closer and take the grouped shape until its tail.
                renderMessageContent(
                    chatViewModel,
                    conversation,
                    m,
                    item.album,
                    m.senderId == currentId,
                    item.cluster,
                    !item.tail,
                    item.showName,
                    replySource,
                    replyAuthor,
                    reactionChips,
                    selected,
                    remember(chatViewModel, item) {
                        { emoji: String -> chatViewModel.toggleReaction(m, emoji) }
                    },
                    remember(haptics, item) {
                        {
                            // On a long press, the phone vibrates and this row becomes
                            // actionTarget, which the caller watches to show message actions.
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            actionTarget.value = item
                        }
                    },
                )
            }
        }
    }
}
