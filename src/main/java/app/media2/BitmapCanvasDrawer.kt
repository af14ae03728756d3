/*
 * Both modes map between normalized points in [0, 1] and canvas pixels through the same
 * aspect-preserving, centered fit of the bitmap. Because drawing and tap capture use the same fit,
 * a stored point is redrawn exactly where it was tapped. styleOrSizeState holds an EffectType in
 * mode 0 and an IntSize in any other mode.
 */
package app.media2

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import app.camera.currentThemeName

/**
 * In mode 0 draws the points over the bitmap fitted into the canvas; in any other mode stores the
 * tapped offset as a single point normalized to the fitted bitmap.
 */
class BitmapCanvasDrawer(
    private val bitmap: Bitmap,
    private val styleOrSizeState: androidx.compose.runtime.MutableState<*>,
    private val pointsState: androidx.compose.runtime.MutableState<List<NormalizedPoint>>,
    private val mode: Int,
) : Function1<Any, Unit> {

    override fun invoke(arg: Any) {
        when (mode) {
            0 -> {
                val scope = arg as DrawScope
                val canvasWidth = scope.size.width
                val canvasHeight = scope.size.height

                val bw = bitmap.width
                val bh = bitmap.height

                // Calculate ScaleFit (KeepAspectRatio)
                val (dx, dy, dw, dh) = if (!(canvasWidth <= 0f) && !(canvasHeight <= 0f) && bw > 0 && bh > 0) {
                    val scaleX = canvasWidth / bw
                    val scaleY = canvasHeight / bh
                    val scale = minOf(scaleX, scaleY)
                    val w = bw * scale
                    val h = bh * scale
                    val x = (canvasWidth - w) * 0.5f
                    val y = (canvasHeight - h) * 0.5f
                    floatArrayOf(x, y, w, h)
                } else {
                    floatArrayOf(0f, 0f, canvasWidth, canvasHeight)
                }

                val minSide = minOf(dw, dh)
                val currentStyle = styleOrSizeState.value as EffectType?
                val strokeWidth = minSide * (if (currentStyle == EffectType.BLUR) 0.065f else 0.015f)

                if (currentStyle == EffectType.BLUR) {
                    pointsState.value.forEach { pt ->
                        val cx = dx + pt.x * dw
                        val cy = dy + pt.y * dh
                        // Each point is drawn as a separate circle whose radius is the stroke
                        // width.
                        scope.drawCircle(Color(0x88F4EFE6L), strokeWidth, Offset(cx, cy))
                    }
                } else {
                    // Other styles join the points in list order into one path, stroked at 1.4
                    // times the width with round caps and joins.
                    val path = Path()
                    val pts = pointsState.value
                    // An empty points list leaves the path empty, so nothing is drawn.
                    pts.firstOrNull()?.let {
                        path.moveTo(dx + it.x * dw, dy + it.y * dh)
                    }
                    pts.drop(1).forEach {
                        path.lineTo(dx + it.x * dw, dy + it.y * dh)
                    }
                    scope.drawPath(
                        path,
                        if (currentThemeName() == "classic") ClassicStrokeColor else StrokeColor,
                        style = Stroke(strokeWidth * 1.4f, cap = StrokeCap.Round, join = StrokeJoin.Round),
                    )
                }
            }
            else -> {
                val offset = arg as Offset
                // The width is packed into the high 32 bits and the height into the low 32 bits,
                // and the two lines below unpack them. The canvas size therefore equals the
                // IntSize's width and height as floats.
                val size = (styleOrSizeState.value as androidx.compose.ui.unit.IntSize).let { (it.width.toLong() shl 32) or (it.height.toLong() and 0xffffffffL) }
                val canvasWidth = (size shr 32).toInt().toFloat()
                val canvasHeight = (size and 0xffffffffL).toInt().toFloat()

                val bw = bitmap.width
                val bh = bitmap.height

                // Calculate ScaleFit (KeepAspectRatio)
                val (dx, dy, dw, dh) = if (!(canvasWidth <= 0f) && !(canvasHeight <= 0f) && bw > 0 && bh > 0) {
                    val scaleX = canvasWidth / bw
                    val scaleY = canvasHeight / bh
                    val scale = minOf(scaleX, scaleY)
                    val w = bw * scale
                    val h = bh * scale
                    val x = (canvasWidth - w) * 0.5f
                    val y = (canvasHeight - h) * 0.5f
                    floatArrayOf(x, y, w, h)
                } else {
                    floatArrayOf(0f, 0f, canvasWidth, canvasHeight)
                }

                // Skips the update when the fitted area is empty, which happens when the fallback
                // receives a zero canvas; this avoids dividing by zero.
                if (dw > 0f && dh > 0f) {
                    // Taps in the bars around the bitmap are clamped to its edge. With the fit
                    // example, a tap at x = 100 gives (100 - 250) / 500 = -0.3, which becomes 0.
                    val x = ((offset.x - dx) / dw).coerceIn(0f, 1f)
                    val y = ((offset.y - dy) / dh).coerceIn(0f, 1f)
                    // The whole list is replaced, so each tap discards the earlier points.
                    pointsState.value = listOf(NormalizedPoint(x, y))
                }
            }
        }
    }
}

/** The drawing stroke of the photo editor: each theme's accent. */
val ClassicStrokeColor = ClassicColors.accent
val StrokeColor = DefaultColors.accent
