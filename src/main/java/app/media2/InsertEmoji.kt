package app.media2

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Puts the emoji in place of the selection (or at the cursor) and leaves the cursor after it. */
fun insertEmoji(value: TextFieldValue, emoji: String): TextFieldValue {
    val start = value.selection.min
    val end = value.selection.max
    val text = value.text.substring(0, start) + emoji + value.text.substring(end)
    return TextFieldValue(text, TextRange(start + emoji.length))
}
