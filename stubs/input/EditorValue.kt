// Stands in for Compose's TextFieldValue as DispatchLambda kind 14 reads it: its selection (a TextRange, packed)
// and its composition.
package input

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class EditorValue(@JvmField val value: TextFieldValue) {
    val selection: Long get() = packed(value.selection)
    val composition: TextRange? get() = value.composition

    private fun packed(range: TextRange): Long = (range.start.toLong() shl 32) or (range.end.toLong() and 0xffffffffL)
}
