/*
 * Lays out the emoji picker sheet in the same way as the input bar's panel: a header with a title
 * and a close button above an adaptive grid of EmojiPanel's emoji list. A tap hands the emoji
 * string to onPick, and whatever onPick returns is ignored. The categories are built once, when
 * the object loads, from positional slices of that same list.
 */
package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import u2.q_2

/** The emoji picker sheet: a tap hands the emoji to [EmojiPicker]'s onPick, "Kapat" closes it. */
object EmojiPickerKt {
    /** The picker's categories over the emoji panel's set, in its order; the first is selected at first. */
    @JvmField val categories: List<WhyoEmojiCategory> = listOf(
        WhyoEmojiCategory("faces", "Yüzler", "😀", ArrayList(EmojiPanel.emojis.subList(0, 12))),
        WhyoEmojiCategory("hands", "El hareketleri", "👍", ArrayList(EmojiPanel.emojis.subList(12, 18))),
        WhyoEmojiCategory("symbols", "Semboller", "❤️", ArrayList(EmojiPanel.emojis.subList(18, 23))),
        WhyoEmojiCategory("objects", "Nesneler", "☕", ArrayList(EmojiPanel.emojis.subList(23, EmojiPanel.emojis.size))),
    )

    /**
     * onDismiss returns Any?, so it is wrapped in a lambda to fit TextButton's () -> Unit click.
     */
    fun EmojiPicker(onPick: (Any?) -> Any?, onDismiss: () -> Any?, modifier: Modifier, composer: Composer, changed: Int) =
        q_2.call(composer, changed) {
            Column(modifier.fillMaxWidth()) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("Emoji seç", Modifier.weight(1f).padding(horizontal = 12.dp))
                    TextButton({ onDismiss() }) { Text("Kapat") }
                }
                // These are the same 44dp adaptive cells as the panel, so both sheets show the
                // same number of columns at the same width.
                LazyVerticalGrid(GridCells.Adaptive(44.dp), Modifier.fillMaxWidth()) {
                    // The grid reads EmojiPanel.emojis directly, showing all 32 in panel order,
                    // which is the set the categories are cut from.
                    items(EmojiPanel.emojis) { emoji ->
                        Text(emoji, fontSize = 26.sp, modifier = Modifier.clickable { onPick(emoji) }.padding(6.dp))
                    }
                }
            }
        }
}
