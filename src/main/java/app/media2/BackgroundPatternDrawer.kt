/*
 * Paints a backdrop as one draw lambda: a flat fill, a faint glow spreading down from the top
 * centre, then a staggered grid of small dots, each layer drawn over the last.
 */
package app.media2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

internal class BackgroundPatternDrawer(
    private val backgroundColor: Color,
    private val gradientColor: Color,
    private val dotColor: Color,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawRect(backgroundColor)
        // The glow starts at 10% of gradientColor's alpha and fades out over 0.72 of the longer
        // side; a 1000×2000 px canvas gets a 1440 px radius.
        val radialGradient = Brush.radialGradient(
            colors = listOf(gradientColor.copy(alpha = 0.1f), Color.Transparent),
            center = Offset(scope.size.width / 2f, 0f),
            radius = scope.size.maxDimension * 0.72f,
        )
        scope.drawRect(radialGradient)
        val spacing = with(scope) { 72.dp.toPx() }
        var y = 0f
        var row = 0
        while (y < scope.size.height + spacing) {
            // Odd rows start 32dp further right than even rows, which staggers the dots, and each
            // dot sits 14dp below its row's y.
            var x = with(scope) { (if (row % 2 == 0) 8 else 40).dp.toPx() }
            while (x < scope.size.width) {
                scope.drawCircle(dotColor, with(scope) { 1.3f.dp.toPx() }, Offset(x, y + with(scope) { 14.dp.toPx() }))
                x += spacing
            }
            y += spacing
            row++
        }
    }
}
