// Stand-ins for Compose foundation's text-field selection internals (TextFieldSelectionManager, the field's
// LegacyTextFieldState and its TextLayoutResultProxy) under the names selection gives them, handing on to the
// real TextLayoutResult and OffsetMapping: the drag position, the handle dragged, the field's value, its text and
// its layout (line of an offset, line bounds), and the decoration box's offset of the text.
package selection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.OffsetMapping
import geometry.PackedOffset
import input.EditorValue
import textfield.HandleKind
import ui.chat.AnnotatedText

object SelectionWhenMappings {
    /** The when-mapping of HandleKind: Cursor 1, SelectionStart 2, SelectionEnd 3. */
    @JvmField val handleKindOrdinals = IntArray(HandleKind.values().size) { it + 1 }
}

class TextDelegateRef(@JvmField var text: AnnotatedText?)

class ParagraphsRef(private val result: TextLayoutResult) {
    fun lineIndexAt(offset: Int): Int = result.getLineForOffset(offset)

    fun lineTop(line: Int): Float = result.getLineTop(line)

    fun lineBottom(line: Int): Float = result.getLineBottom(line)
}

class LayoutRef(private val result: TextLayoutResult) {
    @JvmField val paragraphs = ParagraphsRef(result)

    fun lineLeft(line: Int): Float = result.getLineLeft(line)

    fun lineRight(line: Int): Float = result.getLineRight(line)
}

/** The field's text layout; [textOffset] (packed) is where the text sits in the decoration box. */
class LayoutView(result: TextLayoutResult, private val textOffset: Long = 0L) {
    @JvmField val layout = LayoutRef(result)

    /** A position in the decoration box (packed Offset) moved into the text layout's coordinates. */
    fun toLayoutPosition(position: Long): Long {
        val x = Float.fromBits((position shr 32).toInt()) - Float.fromBits((textOffset shr 32).toInt())
        val y = Float.fromBits(position.toInt()) - Float.fromBits(textOffset.toInt())
        return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
    }
}

class FieldState(@JvmField val textDelegate: TextDelegateRef) {
    @JvmField var layout: LayoutView? = null

    fun layoutResult(): LayoutView? = layout
}

class OffsetMap(private val mapping: OffsetMapping) {
    fun toTransformed(offset: Int): Int = mapping.originalToTransformed(offset)
}

class SelectionController(@JvmField var fieldState: FieldState?, private var value: EditorValue) {
    @JvmField val draggingHandle: MutableState<HandleKind?> = mutableStateOf(null)
    @JvmField var offsetMapping = OffsetMap(OffsetMapping.Identity)
    /** Where the drag is now, in the decoration box; null while nothing is dragged. */
    @JvmField var dragPosition: PackedOffset? = null

    fun currentDragPosition(): PackedOffset? = dragPosition

    fun currentValue(): EditorValue = value

    fun setValue(next: EditorValue) {
        value = next
    }
}
