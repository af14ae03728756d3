// Stands in for Compose ui-geometry's Rect under the name geometry gives it, with translate taking an Offset in its
// compiled form (a Long: x's float bits in the upper 32 bits, y's in the lower 32).
package geometry

data class Bounds(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    val width: Float get() = right - left
    val height: Float get() = bottom - top

    fun translate(offset: Long): Bounds {
        val dx = Float.fromBits((offset shr 32).toInt())
        val dy = Float.fromBits(offset.toInt())
        return Bounds(left + dx, top + dy, right + dx, bottom + dy)
    }
}
