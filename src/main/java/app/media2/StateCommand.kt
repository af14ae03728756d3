package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** A chat-screen button on one state, by kind: 1 deletes before the cursor, 2 opens the report dialog, the others close. */
class StateCommand(private val kind: Int, private val state: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> {
                val value = state.value as TextFieldValue
                val end = value.selection.end
                if (end > 0) {
                    // One code point goes, so an emoji is removed whole.
                    val start = value.text.offsetByCodePoints(end, -1)
                    state.value = TextFieldValue(value.text.removeRange(start, end), TextRange(start))
                }
            }
            2 -> state.value = true
            else -> state.value = false
        }
    }
}
