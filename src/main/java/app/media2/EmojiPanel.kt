/*
 * Draws the input bar's emoji panel: a header row with a title and a ⌫ button above a grid of the
 * fixed emoji set. Taps only call back with the emoji string or the backspace press, and the
 * caller changes the text.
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

/** The emoji panel under the input bar: a tap puts the emoji in at the cursor, ⌫ deletes before it. */
object EmojiPanel {
    /**
     * The 32 emojis in panel order. EmojiPickerKt.categories cuts this list by position (0–12,
     * 12–18, 18–23, 23–end), so adding or reordering entries moves emojis between categories.
     */
    val emojis = listOf(
        "😀", "😂", "🥲", "😊", "😍", "😘", "😎", "🤔", "😮", "😢", "😭", "😡", "👍", "👎", "👏", "🙏",
        "💪", "👋", "❤️", "💔", "🔥", "✨", "🎉", "🎂", "☕", "🌹", "⚽", "🚗", "✈️", "🏠", "📷", "✅"
    )

    fun Content(onEmoji: (Any?) -> Unit, onBackspace: () -> Unit, modifier: Modifier, composer: Composer, changed: Int) =
        q_2.call(composer, changed) {
            Column(modifier.fillMaxWidth()) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("Emoji", Modifier.weight(1f).padding(horizontal = 12.dp))
                    TextButton(onBackspace) { Text("⌫") }
                }
                // Adaptive(44.dp) fits as many columns of at least 44dp as the width allows. A
                // 360dp panel gets 8 columns, so the 32 emojis fill 4 rows.
                LazyVerticalGrid(GridCells.Adaptive(44.dp), Modifier.fillMaxWidth()) {
                    items(emojis) { emoji ->
                        Text(emoji, fontSize = 26.sp, modifier = Modifier.clickable { onEmoji(emoji) }.padding(6.dp))
                    }
                }
            }
        }
}
