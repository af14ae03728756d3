package actions

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import u2.q_2

/**
 * Parts of the chat screen's dialogs, by kind: 8 the message dialog's close, 9 the add-topic dialog's cancel, 10 its
 * name field, 11 the starred dialog's close.
 */
class DialogContent(private val kind: Int, private val state: MutableState<Any?>) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        when (kind) {
            10 -> OutlinedTextField(
                state.value as String, { state.value = it.take(64) }, singleLine = true,
                placeholder = { Text("Konu adı") }
            )
            // The message dialog is open while its state holds the message.
            8 -> TextButton({ state.value = null }) { Text("Kapat") }
            else -> TextButton({ state.value = false }) { Text(if (kind == 9) "Vazgeç" else "Kapat") }
        }
    }
}
