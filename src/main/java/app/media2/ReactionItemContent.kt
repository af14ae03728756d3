package app.media2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation

/**
 * One row of the message list (MapScreenBlock mode 1), by its index in [items]: a day header, or a
 * message as the chat's bubble (renderMessageContent; own ones on the right). A long press opens the message menu.
 */
class ReactionItemContent(
    private val myUserId: String,
    private val items: ArrayList<*>,
    private val userNames: Map<*, *>,
    private val selectedMessage: MutableState<Any?>,
    private val messagesState: State<Any?>,
    private val chat: Conversation,
    private val haptics: HapticFeedback,
    private val viewModel: ChatViewModel
) : (Any?, Any?, Any?, Any?) -> Any? {

    /** Called as the lazy item's content, with its scope, its index, the composer and the changed flags. */
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        u2.q_2.call(composer as Composer, 0) {
            when (val row = items[index as Int] as ThreadItem) {
                is ThreadItem.DateHeader -> Box(Modifier.fillMaxWidth().padding(vertical = 6.dp), contentAlignment = Alignment.Center) {
                    Text(row.label, fontSize = 12.sp, color = Color(ChatWidgets.secondaryTextColor().toULong()))
                }
                is ThreadItem.MessageGroup -> {
                    // The chat's bubble (renderMessageContent): media, caption, reply quote, translation, reactions
                    // and the time/receipt row; a run's later messages sit closer and take the grouped shape.
                    val message = row.head
                    val timeline = messagesState.value as MessageTimeline
                    val replySource = message.replyTo?.let { id -> timeline.messages().firstOrNull { it.id == id } }
                    val replyAuthor = replySource?.let { userNames[it.senderId] as String? ?: senderName(it.senderId, myUserId, chat) }.orEmpty()
                    val chips = timeline.reactions()[message.id].orEmpty().entries.filter { it.value.isNotEmpty() }
                        .groupBy({ it.value }, { it.key }).map { (emoji, users) -> Chip(emoji, users.size, myUserId in users) }
                        .sortedByDescending { it.count }
                    renderMessageContent(
                        viewModel, chat, message, row.album, message.senderId == myUserId, row.senderGroupStart, !row.senderGroupEnd,
                        row.showSenderName, replySource, replyAuthor, chips, false, { emoji -> viewModel.toggleReaction(message, emoji) },
                        app.actions.ChatOperationTask(haptics, row, selectedMessage, 1), message.id in timeline.editedIds
                    )
                }
            }
        }
        return Unit
    }
}
