// Stand-in for an R8-merged lambda under its R8 name; the code builds only kind 4, the draw of Material3's outlined
// text field container (outlineCutout): it draws the content with the label's area cut out of it, so the border
// does not run through the floating label. first reads the label's Size, second is the field's PaddingValues.
package n2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.reflect.KProperty0

class j_2(private val kind: Int, private val first: Any?, private val second: Any?) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        val labelSize = (first as KProperty0<*>).get() as Size
        val paddingValues = second as PaddingValues
        with(scope) {
            val labelWidth = labelSize.width
            if (labelWidth > 0f) {
                // OutlinedTextFieldInnerPadding, 4.dp, each side of the label.
                val innerPadding = 4.dp.toPx()
                val leftLtr = paddingValues.calculateLeftPadding(layoutDirection).toPx() - innerPadding
                val rightLtr = leftLtr + labelWidth + 2 * innerPadding
                val left = if (layoutDirection == LayoutDirection.Rtl) size.width - rightLtr else leftLtr.coerceAtLeast(0f)
                val right = if (layoutDirection == LayoutDirection.Rtl) size.width - leftLtr.coerceAtLeast(0f) else rightLtr
                val labelHeight = labelSize.height
                clipRect(left, -labelHeight / 2, right, labelHeight / 2, ClipOp.Difference) {
                    this@with.drawContent()
                }
            } else {
                drawContent()
            }
        }
    }
}
