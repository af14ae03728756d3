package actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/**
 * A chat-screen button on two states, by kind: 8 cancels an edit (and empties the input), 9 closes
 * the sticker panel (and its search dialog), 10 to 13 close the attach panel and open the dialog or panel
 * of the entry picked (13 the sticker panel).
 */
class StatePairAction(private val first: MutableState<Any?>, private val second: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            8 -> {
                first.value = null
                second.value = TextFieldValue("")
            }
            9 -> {
                // The chat root holds the sticker search dialog's flag here.
                first.value = false
                second.value = false
            }
            else -> {
                first.value = false
                second.value = true
            }
        }
    }
}
