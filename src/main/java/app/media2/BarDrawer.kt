/*
 * Renders a list of level values as a row of vertical bars. Progress decides which bars use the
 * filled color.
 */
package app.media2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.max

// Draws one rounded bar per value; bars whose center lies within the progress fraction get the filled color.
class BarDrawer(val values: List<Float>, val progress: Float, val colorFilled: Long, val colorEmpty: Long) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val vals = values; if (vals.isEmpty()) return
        // The canvas size is packed as two floats: width in the high 32 bits, height in the low 32 bits.
        val width = Float.fromBits((scope.size.packedValue shr 32).toInt()); val height = Float.fromBits((scope.size.packedValue and 0xffffffffL).toInt())
        val p = progress.coerceIn(0f, 1f)
        // Gaps are 1.8% of the width. With width 200 and 10 bars, gap = 3.6 and bw = (200 −
        // 32.4)/10 = 16.76; bw never drops below 2.
        val gap = width * 0.018f
        val bw = max(2f, (width - gap * (vals.size - 1)) / vals.size)
        val radius = bw / 2f; val centerY = height / 2f
        val minH = height * 0.12f
        vals.forEachIndexed { i, vRaw ->
            val v = vRaw.toFloat()
            val maxH = height - minH
            // Values are clamped to 0..1, so bar height ranges from 12% of the canvas height up to
            // the full height.
            val bh = minH + maxH * v.coerceIn(0f, 1f)
            val left = i * (bw + gap)
            // Uses the bar's center. max(1f, width) avoids dividing by zero on a zero-width
            // canvas.
            val frac = (left + radius) / max(1f, width)
            val color = if (frac <= p) colorFilled else colorEmpty
            val top = centerY - bh / 2f
            // Offset, size and corner radius are each packed as two float bit patterns, the first
            // in the high 32 bits.
            scope.drawRoundRect(Color(color.toULong()), Offset((left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL)), Size((bw.toRawBits().toLong() shl 32) or (bh.toRawBits().toLong() and 0xffffffffL)), CornerRadius((radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xffffffffL)))
        }
    }
}
