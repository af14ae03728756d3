// Stands in for ui's legacy text input service under invented names in textinput: TextInputService (its platform input
// and the session now open), PlatformInput (the platform side, handed on to the real PlatformTextInputService),
// TextInputSession (one open input connection; it talks to the platform only while it is the open one) and ImeOptions.
package textinput

import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PlatformTextInputService
import androidx.compose.ui.text.input.TextFieldValue
import java.util.concurrent.atomic.AtomicReference

typealias ImeOptions = androidx.compose.ui.text.input.ImeOptions

class TextInputService(val platformInput: PlatformInput) {
    val currentSession = AtomicReference<TextInputSession?>(null)
}

@Suppress("DEPRECATION")
class PlatformInput(private val platform: PlatformTextInputService) {
    /** Opens the keyboard on value (the app's copy of TextFieldValue, as the field holds it). */
    fun startInput(
        value: app.textfield.TextFieldValue,
        imeOptions: ImeOptions,
        onEditCommand: (List<EditCommand>) -> Unit,
        onImeAction: (ImeAction) -> Unit,
    ) = platform.startInput(TextFieldValue(value.text, value.selection, value.composition), imeOptions, onEditCommand, onImeAction)

    fun stopInput() = platform.stopInput()

    fun updateState(oldValue: TextFieldValue?, newValue: TextFieldValue) = platform.updateState(oldValue, newValue)
}

class TextInputSession(private val service: TextInputService, private val platformInput: PlatformInput) {
    val isOpen: Boolean get() = service.currentSession.get() === this

    fun updateState(oldValue: TextFieldValue?, newValue: TextFieldValue) {
        if (isOpen) platformInput.updateState(oldValue, newValue)
    }

    fun dispose() {
        if (service.currentSession.compareAndSet(this, null)) platformInput.stopInput()
    }
}
