package app.media2

import kotlin.math.floor
import kotlin.math.sqrt

/** A decode or output size in pixels. */
data class PixelSize(val width: Int, val height: Int) {
    fun area(): Long = width.toLong() * height.toLong()
}

/**
 * Scales width x height down (never up) so that the longer edge is at most [maxEdge] and the pixel
 * count at most [maxPixels], keeping the aspect ratio; neither edge drops below 1.
 */
fun computeScaledSize(width: Int, height: Int, maxEdge: Int, maxPixels: Long): PixelSize {
    require(width > 0 && height > 0 && maxEdge > 0 && maxPixels > 0L)
    val area = width.toLong() * height.toLong()
    val scale = minOf(1.0, maxEdge.toDouble() / maxOf(width, height), sqrt(maxPixels.toDouble() / area))
    var w = maxOf(1, floor(width * scale).toInt())
    var h = maxOf(1, floor(height * scale).toInt())
    // Rounding can leave the area a little over the budget: trim the longer edge until it fits.
    while (w.toLong() * h > maxPixels && (w > 1 || h > 1)) {
        if (w >= h) w-- else h--
    }
    return PixelSize(w, h)
}
