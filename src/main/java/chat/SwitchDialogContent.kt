/*
 * Lays out one row: the chat's name takes the free width and a switch sits at the end, bound to
 * checked. Flipping the switch writes the new Boolean straight into checked.
 */
package chat

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.chat2.Conversation
import u2.q_2

/** A confirm dialog's content for a chat's on/off setting: the chat's name and the switch held by [checked]. */
class SwitchDialogContent(
    private val chat: Conversation,
    private val checked: MutableState<Any?>,
    @Suppress("unused") private val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The name falls back from a non-blank title to the peer's display name, then to a
            // fixed label.
            Text(chat.title?.takeIf { it.isNotBlank() } ?: chat.peer?.displayName ?: "Sohbet", Modifier.weight(1f))
            // Anything but true, null included, shows as off.
            Switch(checked = checked.value == true, onCheckedChange = { checked.value = it })
        }
    }
}
