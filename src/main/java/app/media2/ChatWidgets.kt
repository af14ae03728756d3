/*
 * Draws four chat-screen pieces in Compose. Each function passes its composer, its change flags
 * and its body to q_2.call, and takes theme colours from the three helpers below, which all decide
 * by the same classic() check. None of the pieces keeps state: every tap goes out through a
 * callback (onPick, onClick, onForward, onClose), and the caller decides what follows. Lists come
 * in untyped and each item is cast, so an element of the wrong type throws.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.User
import u2.q_2

/** Small parts of the chat screen: the reaction row, the pinned bar, the forward dialog and the mention list. */
object ChatWidgets {
    /** The emojis the reaction row offers. */
    private val reactionEmojis = listOf("👍", "❤️", "😂", "😮", "😢", "🙏")

    /**
     * Only the exact id "classic" selects the classic colours; any other value, including an
     * unknown one, gets the default set.
     */
    private fun classic() = ThemeManager.theme == "classic"

    fun reminderBannerColor(): Long = if (classic()) ClassicPalette.surfaceVariant else DefaultPalette.surfaceVariant

    /**
     * Color.value is an unsigned packed colour; toLong keeps its bits, so callers get it back
     * unchanged with toULong(), as the other two helpers' values are read.
     */
    fun primaryTextColor(): Long = (if (classic()) ClassicColors.titleText else DefaultColors.titleText).value.toLong()

    fun secondaryTextColor(): Long = if (classic()) ClassicPalette.textSecondary else DefaultPalette.textSecondary

    /** A row of emojis under the message menu; [myReaction] is marked, and picking it again takes it back. */
    fun ReactionPicker(myReaction: String?, onPick: (Any?) -> Unit, composer: Composer, changed: Int) = q_2.call(composer, changed) {
        Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            for (emoji in reactionEmojis) {
                // A null myReaction matches no emoji, so nothing is marked; a tap on the marked
                // emoji still sends that emoji, and whether that removes the reaction is up to
                // onPick.
                val mine = emoji == myReaction
                // Background comes before padding, so the circle takes in the 6 dp margin around
                // the emoji, and that margin is part of the tap area too.
                Text(
                    emoji, fontSize = 24.sp,
                    modifier = Modifier
                        .background(if (mine) Color(secondaryTextColor().toULong()).copy(alpha = 0.3f) else Color.Transparent, CircleShape)
                        .clickable { onPick(emoji) }
                        .padding(6.dp)
                )
            }
        }
    }

    /** The pinned messages, newest pin last; a tap scrolls the list to that message. Nothing shows without pins. */
    fun PinnedMessagesBar(pinned: List<*>, key: (Any?) -> Any?, onClick: (Any?) -> Unit, composer: Composer, changed: Int) =
        q_2.call(composer, changed) {
            // Returning before the Column means an empty list draws nothing, not even the coloured
            // strip.
            if (pinned.isEmpty()) return@call
            Column(Modifier.fillMaxWidth().background(Color(reminderBannerColor().toULong()))) {
                for (item in pinned) {
                    val message = item as Message
                    // A null body leaves just the pin mark; a long body is cut to one line with an
                    // ellipsis.
                    Text(
                        "📌 " + message.body.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 13.sp,
                        color = Color(primaryTextColor().toULong()),
                        modifier = Modifier.fillMaxWidth().clickable { onClick(message) }.padding(horizontal = 12.dp, vertical = 6.dp)
                    )
                }
            }
        }

    /** Picks the chat to forward a message to. */
    fun ForwardDialog(targets: List<*>, key: (Any?) -> Any?, onForward: (Any?) -> Unit, onClose: () -> Unit, composer: Composer, changed: Int) =
        q_2.call(composer, changed) {
            // A tap on a chat only calls onForward, so the dialog stays up until the caller stops
            // showing it; the single button and a tap outside both call onClose.
            AlertDialog(
                onDismissRequest = onClose,
                confirmButton = { TextButton(onClose) { Text("Vazgeç") } },
                title = { Text("İlet") },
                text = {
                    LazyColumn(Modifier.heightIn(max = 360.dp)) {
                        // key must give a non-null value for every target, or the !! throws, and
                        // LazyColumn needs those keys to be unique.
                        items(targets, key = { key(it)!! }) { item ->
                            val chat = item as Conversation
                            // Falls back from the chat title to the peer's display name, then to
                            // "Sohbet".
                            Text(
                                chat.title ?: chat.peer?.displayName ?: "Sohbet", fontWeight = FontWeight.Medium,
                                modifier = Modifier.fillMaxWidth().clickable { onForward(chat) }.padding(vertical = 10.dp)
                            )
                        }
                    }
                }
            )
        }

    /** The group members whose name starts with what follows "@"; a tap puts the mention in. */
    fun MentionSuggestions(candidates: List<*>, query: String, onPick: (Any?) -> Unit, composer: Composer, changed: Int) =
        q_2.call(composer, changed) {
            // An empty query matches every member, so right after "@" the list shows the first
            // five candidates; a username or a display name starting with the query in any letter
            // case counts.
            val matches = candidates.map { it as User }.filter {
                it.username.startsWith(query, ignoreCase = true) || it.displayName.startsWith(query, ignoreCase = true)
            }.take(5)
            // With no matches nothing is drawn, so the list disappears as soon as the query
            // matches no one.
            if (matches.isEmpty()) return@call
            Column(Modifier.fillMaxWidth().background(Color(reminderBannerColor().toULong()))) {
                for (member in matches) {
                    // onPick gets the username, not the shown name, so the mention is inserted by
                    // username.
                    Row(Modifier.fillMaxWidth().clickable { onPick(member.username) }.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        // ifBlank also covers a name of only spaces, which then shows the
                        // username.
                        Text(member.displayName.ifBlank { member.username }, color = Color(primaryTextColor().toULong()))
                        Text("  @" + member.username, fontSize = 12.sp, color = Color(secondaryTextColor().toULong()))
                    }
                }
            }
        }
}
