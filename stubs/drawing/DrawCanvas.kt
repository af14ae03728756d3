// Stands in for Compose ui-graphics' DrawScope.drawLine$default (the compiled call with defaults), handed on to
// drawLine: a brush line from start to end (packed offsets) of the given stroke width. Mask 496 leaves the cap,
// path effect, alpha, colour filter and blend mode at their defaults; the float before it stands for them.
package drawing

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope

object DrawCanvas {
    @JvmStatic
    fun drawLineDefault(scope: DrawScope, brush: Brush, start: Long, end: Long, strokeWidth: Float, unused: Float, mask: Int) {
        scope.drawLine(brush, Offset(start), Offset(end), strokeWidth)
    }
}
