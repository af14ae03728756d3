// Stands in for foundation's legacy text field state (LegacyTextFieldState, internal) under the invented name
// textfield.TextFieldState: whether the field has focus, its edit processor and callbacks, and its input session;
// and SessionDisposer, the input effect's result, which has nothing to undo (the session ends with the focus).
package textfield

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import textinput.TextInputSession

class TextFieldState(
    val processor: EditProcessor,
    val onValueChange: (TextFieldValue) -> Unit,
    val onImeAction: (ImeAction) -> Unit,
) {
    var focused = false

    var inputSession: TextInputSession? = null

    fun hasFocus(): Boolean = focused
}

class SessionDisposer : DisposableEffectResult {
    override fun dispose() {}
}
