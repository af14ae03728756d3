package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Stores what a chat-screen field hands on, by kind: 15 inserts an emoji at the cursor, the others store the value. */
class StateUpdate(private val kind: Int, private val state: MutableState<Any?>) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            15 -> {
                val emoji = value as String
                val current = state.value as TextFieldValue
                val start = current.selection.min
                val text = current.text.replaceRange(start, current.selection.max, emoji)
                state.value = TextFieldValue(text, TextRange(start + emoji.length))
            }
            else -> state.value = value
        }
    }
}
