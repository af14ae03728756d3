package screens

import androidx.compose.runtime.MutableState

/** Closing the chat import dialog (kind 7) drops the parsed export, unless its parts are being sent. */
class ImportDismissAction(
    private val importing: MutableState<Any?>,
    private val pendingImport: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (importing.value != true) pendingImport.value = null
    }
}
