// Stands in for an R8-merged lambda class under the invented name foundation.EditCallback (processor, onValueChange,
// session ref, kind): kind 8 is a text field's onEditCommand, which applies the IME's edits to the processor, tells the
// open session the new value and hands it to onValueChange.
package foundation

import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.jvm.internal.Ref
import textinput.TextInputSession

class EditCallback(
    val processor: EditProcessor,
    val onValueChange: (TextFieldValue) -> Unit,
    val sessionRef: Ref.ObjectRef<Any?>,
    val kind: Int,
) : (List<EditCommand>) -> Unit {
    override fun invoke(ops: List<EditCommand>) {
        val newValue = processor.apply(ops)
        (sessionRef.element as TextInputSession?)?.updateState(null, newValue)
        onValueChange(newValue)
    }
}
