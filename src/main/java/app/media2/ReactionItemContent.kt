package app.media2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.chat2.splitMessageBody

/**
 * One row of the message list (MapScreenBlock mode 1), by its index in [items]: a day header, or a
 * message as a bubble (own ones on the right) with its sender in groups and its reactions under it.
 * A long press opens the message menu.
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
                    val message = row.head
                    val mine = message.senderId == myUserId
                    val classic = ThemeManager.theme == "classic"
                    val bubble = if (mine) (if (classic) ClassicColors.secondaryContainer else DefaultColors.secondaryContainer)
                    else (if (classic) ClassicColors.container else DefaultColors.container)
                    Column(
                        Modifier.fillMaxWidth().padding(top = if (row.senderGroupStart) 6.dp else 1.dp),
                        horizontalAlignment = if (mine) Alignment.End else Alignment.Start
                    ) {
                        Column(
                            Modifier.widthIn(max = 300.dp)
                                .background(bubble, RoundedCornerShape(12.dp))
                                .combinedClickable(onClick = {}, onLongClick = app.actions.ChatOperationTask(haptics, row, selectedMessage, 1))
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                            verticalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            if (row.showSenderName && !mine) {
                                val name = userNames[message.senderId] as String? ?: senderName(message.senderId, myUserId, chat)
                                Text(name, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = if (classic) ClassicColors.accent else DefaultColors.accent)
                            }
                            // An attachment's caption is the body's line after its reference (formatMessage).
                            val (content, caption) = message.splitMessageBody
                            MessageContent(viewModel, content, chat)
                            if (caption.isNotEmpty()) renderText(viewModel, caption, chat)
                        }
                        val reactions = (messagesState.value as MessageTimeline).reactions()[message.id]?.values?.filter { it.isNotEmpty() }
                        if (!reactions.isNullOrEmpty()) {
                            Text(reactions.groupingBy { it }.eachCount().entries.joinToString(" ") { (emoji, n) -> if (n > 1) "$emoji$n" else emoji },
                                fontSize = 13.sp, modifier = Modifier.padding(horizontal = 6.dp))
                        }
                    }
                }
            }
        }
        return Unit
    }
}
