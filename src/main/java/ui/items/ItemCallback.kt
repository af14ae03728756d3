package ui.items

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.getSecondaryColor
import app.actions.getTextColor
import app.chat2.User
import app.media2.ChatViewModel
import u2.q_2

/**
 * Row content of a lazy list in hand-expanded form (item scope, index, composer, changed flags): a user's name and
 * @handle. Kind 2, the contact list: a tap puts that user into [target]. Kind 1, the contacts the chat list's search
 * found: a tap opens the direct chat with that user through [target], the view model.
 */
class ItemCallback(private val kind: Int, private val items: List<*>, private val target: Any?) :
    (LazyItemScope, Int, q_2, Int) -> Unit {

    override fun invoke(scope: LazyItemScope, index: Int, composer: q_2, changed: Int) = q_2.call(composer, changed) {
        val user = items[index] as User
        Column(Modifier.fillMaxWidth().clickable {
            @Suppress("UNCHECKED_CAST")
            if (kind == 1) (target as ChatViewModel).openDirectChat(user) else (target as MutableState<Any?>).value = user
        }.padding(horizontal = 14.dp, vertical = 10.dp)) {
            Text(user.displayName.ifBlank { user.username }, color = getTextColor(), fontWeight = FontWeight.SemiBold)
            Text("@" + user.username, color = getSecondaryColor(), fontSize = 13.sp)
        }
    }
}
