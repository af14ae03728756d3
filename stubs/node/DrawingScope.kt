// Stands in for Compose ui's ContentDrawScope under the name the code gives it, with the members hand-expanded code
// calls in their compiled forms: toPx(Dp) (Density's Dp.toPx), canvasScope (drawContext) and its size().
package node

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.unit.Dp

typealias DrawingScope = ContentDrawScope

fun ContentDrawScope.toPx(dp: Dp): Float = dp.toPx()

val ContentDrawScope.canvasScope: DrawContext get() = drawContext

fun DrawContext.size(): Size = size
