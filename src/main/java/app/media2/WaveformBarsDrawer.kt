/*
 * Draws a list of levels, each expected in 0..1, as evenly spaced, vertically centred bars across
 * the width of the draw area.
 */
package app.media2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Her değeri dikeyde ortalanmış, yuvarlak köşeli bir çubuk olarak çizer. */
class WaveformBarsDrawer(
    val bars: List<Float>,
    val color: Color,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // The early return keeps the width division below from dividing by zero.
        if (bars.isEmpty()) return
        val w = drawScope.size.width
        val h = drawScope.size.height
        val gap = w * 0.018f
        // The gap between bars is 1.8% of the width. For example, width 100 with 10 bars gives a
        // gap of 1.8 and a bar width of (100 - 16.2) / 10 = 8.38. Bar width never drops below 2.
        val barWidth = ((w - gap * (bars.size - 1)) / bars.size).coerceAtLeast(2f)
        val midY = h / 2f
        // Each value is clamped to 0..1 and scales the height between 12% and 100% of h. With h
        // 50, value 0.5 gives 6 + 22 = 28, drawn from y 11 to 39.
        val minBarHeight = h * 0.12f
        val maxBarHeight = h - minBarHeight
        bars.forEachIndexed { index, value ->
            val barHeight = minBarHeight + (maxBarHeight * value.coerceIn(0f, 1f))
            drawScope.drawRoundRect(
                color = color,
                topLeft = Offset(index * (barWidth + gap), midY - barHeight / 2f),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f),
            )
        }
    }
}
