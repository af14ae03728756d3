/*
 * Renders one chat-list entry from a Conversation. The tap goes to SelectChatLambda along with the
 * query, the view model and the shared selection state, while the long press goes to the caller's
 * callback. Every text in the row comes from the chat's own fields, and only the second line also
 * depends on the lookup flag and the query.
 */
package app.actions

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.media2.ChatViewModel

/**
 * One row of the chat list: name, last message, time and unread count. A tap opens the chat (for a
 * lookup query, the chat with that person); a long press selects it for the action bar.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatRow(viewModel: ChatViewModel, chat: Conversation, query: String, isLookup: Boolean, selected: MutableState<Any?>, onLongClick: () -> Unit) {
    // Blank strings count as missing. A chat titled "  " whose peer is named "Ay" shows "Ay", and
    // when both are blank or null it shows "Sohbet".
    val name = chat.title?.takeIf { it.isNotBlank() } ?: chat.peer?.displayName?.takeIf { it.isNotBlank() } ?: "Sohbet"
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .combinedClickable(onLongClick = onLongClick, onClick = SelectChatLambda(chat, query, viewModel, selected))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            // The pin marker comes before the name, so when a long name is ellipsized the name is
            // cut and the marker stays.
            Text(
                (if (chat.pinned) "📌 " else "") + name,
                color = getTextColor(),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The hint replaces the preview only when lookup is on and the query has non-blank
            // text. A null preview shows as an empty line.
            Text(
                if (isLookup && query.isNotBlank()) "Sohbet başlatmak için dokun" else chat.lastMessagePreview.orEmpty(),
                color = getSecondaryColor(),
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(formatMessageTime(chat.lastMessageAt), color = getSecondaryColor(), fontSize = 12.sp)
            // A zero or negative count shows no badge, and an unread count of 3 shows "3".
            if (chat.unread > 0L) {
                Text(
                    chat.unread.toString(),
                    Modifier.background(getTertiaryColor(), RoundedCornerShape(10.dp)).padding(horizontal = 6.dp),
                    color = getBorderColor(),
                    fontSize = 11.sp
                )
            }
        }
    }
}
