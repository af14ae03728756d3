// Stand-ins for Compose foundation's TextLinkScope (LinkHighlightState: the text's layout result, and the clip of a
// link's range to the laid-out text), a link's interaction state (LinkStateHolder: flags 1 focused, 2 hovered,
// 4 pressed), the scope the link styles are applied in (LinkStylingScope), and the highlight's Shape.
package app.textfield

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import app.graphics.GraphicsPath
import app.text.AnnotationRange
import app.text.TextLayoutData

class LinkHighlightState(val text: AnnotatedString) {
    val layoutResult: MutableState<Any?> = mutableStateOf(null)

    /** True once the text has links and a layout to measure them in. */
    fun shouldMeasureLinks(): Boolean =
        text.hasLinkAnnotations(0, text.length) && layoutResult.value != null

    companion object {
        /** The range cut to the laid-out text; null when nothing of it is laid out. */
        fun clip(range: AnnotationRange, layout: TextLayoutData): AnnotationRange? {
            val last = layout.result.layoutInput.text.length
            val start = range.start.coerceAtMost(last)
            val end = range.end.coerceAtMost(last)
            return if (start < end) AnnotationRange(range.item, start, end, range.tag) else null
        }
    }
}

class InteractionFlags(var value: Int = 0) {
    fun intValue(): Int = value
}

class LinkStateHolder {
    val interactionFlags: InteractionFlags = InteractionFlags()
}

class LinkStylingScope(val text: AnnotatedString) {
    var result: AnnotatedString? = null
}

class HighlightShape(private val path: GraphicsPath) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline =
        Outline.Generic(path.path.asComposePath())
}
