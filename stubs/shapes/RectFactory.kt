// Stands in for Compose ui-geometry's Rect(offset, size) in compiled form (both packed as two Floats), under the
// name shapes gives it.
package shapes

import geometry.Bounds

object RectFactory {
    @JvmStatic
    fun fromOffsetAndSize(offset: Long, size: Long): Bounds {
        val left = Float.fromBits((offset shr 32).toInt())
        val top = Float.fromBits(offset.toInt())
        return Bounds(left, top, left + Float.fromBits((size shr 32).toInt()), top + Float.fromBits(size.toInt()))
    }
}
