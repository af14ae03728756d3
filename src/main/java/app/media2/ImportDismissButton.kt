package app.media2

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import u2.q_2

/** The chat import dialog's cancel button: drops the parsed export unless its parts are being sent. */
class ImportDismissButton(
    private val pendingImport: MutableState<Any?>,
    private val importing: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = q_2.call(composer, changed) {
        TextButton({ pendingImport.value = null }, enabled = importing.value != true) { Text("Vazgeç") }
    }
}
