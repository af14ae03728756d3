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
import u2.q_2

/**
 * Row content of a lazy list in hand-expanded form (item scope, index, composer, changed flags). Kind 2, the
 * contact list: the user's name and @handle; a tap puts that user into [target].
 */
class ItemCallback(private val kind: Int, private val items: List<*>, private val target: Any?) :
    (LazyItemScope, Int, q_2, Int) -> Unit {

    override fun invoke(scope: LazyItemScope, index: Int, composer: q_2, changed: Int) = q_2.call(composer, changed) {
        val user = items[index] as User
        @Suppress("UNCHECKED_CAST")
        val picked = target as MutableState<Any?>
        Column(Modifier.fillMaxWidth().clickable { picked.value = user }.padding(horizontal = 14.dp, vertical = 10.dp)) {
            Text(user.displayName.ifBlank { user.username }, color = getTextColor(), fontWeight = FontWeight.SemiBold)
            Text("@" + user.username, color = getSecondaryColor(), fontSize = 13.sp)
        }
    }
}
