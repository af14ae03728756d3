/*
 * Two overlays for the chat screen. The action sheet puts a fixed close button before a scrolling
 * row of MenuAction entries, each a tappable icon over its label. The sticker panel puts a capture
 * button and a close button above the caller's sticker content. Both hand composer and changed to
 * q_2.call together with their body. The panel's content arrives as Any and is cast to a
 * composable lambda, so anything else passed there throws ClassCastException when the panel is
 * drawn.
 */
package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import u2.q_2

/** The message action sheet that replaces the header, and the sticker panel. */
object MessageMenus {
    /** A close button, then the actions for the long-pressed message in one scrolling row. */
    fun ActionSheet(onDismiss: () -> Unit, items: List<MenuAction>, composer: Composer, changed: Int) = q_2.call(composer, changed) {
        // The close button sits outside the scrolling row. Only the inner row scrolls, so a long
        // list of actions can never push the close button off the screen.
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onDismiss) { Icon(Icons.Filled.Close, "Kapat") }
            // rememberScrollState keeps the scroll offset across recompositions, so the row does
            // not jump back to its start each time the sheet redraws.
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                for (item in items) {
                    // A colour of 0L means "use the default tint". Any other value is read as
                    // Compose's packed colour bits through its unsigned form.
                    val tint = if (item.color == 0L) Color.Unspecified else Color(item.color.toULong())
                    Column(
                        Modifier.clickable(onClick = item.onClick).padding(horizontal = 8.dp, vertical = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // A default (Unspecified) tint is drawn gray, and a set tint is used as it
                        // is. For example, an item with color 0L gets a gray icon.
                        Icon(painterResource(item.iconRes), null, Modifier.size(20.dp), tint = if (tint == Color.Unspecified) Color.Gray else tint)
                        Text(item.label, fontSize = 11.sp)
                    }
                }
            }
        }
    }

    /** The sticker panel: the chat's stickers ([content]), a "make a sticker" and a close button. */
    fun StickerPanel(
        modifier: Modifier, onCapture: () -> Unit, onClose: () -> Unit, content: Any, onSend: (Any?) -> Unit,
        composer: Composer, changed: Int
    ) = q_2.call(composer, changed) {
        Column(modifier.fillMaxWidth()) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onCapture) { Text("Fotoğraftan çıkartma yap") }
                // The weighted spacer takes all the free width, which pushes the close button to
                // the row's end.
                Spacer(Modifier.weight(1f))
                IconButton(onClose) { Icon(Icons.Filled.Close, "Kapat") }
            }
            // The unchecked cast trusts the caller to pass a composable lambda. No check happens
            // before it is invoked.
            @Suppress("UNCHECKED_CAST")
            (content as @Composable () -> Unit)()
        }
    }
}
