// Stands in for the Kotlin and Compose helpers the R8-merged copies call under the name mathutil: coerceIn for
// Int and Float, and IntSize.toSize in compiled form (an IntSize packed as two Ints to a Size packed as two Floats).
package mathutil

object MathUtils {
    @JvmStatic fun clampInt(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)

    @JvmStatic fun clampFloat(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    @JvmStatic
    fun toSize(intSize: Long): Long {
        val width = (intSize shr 32).toInt().toFloat()
        val height = intSize.toInt().toFloat()
        return (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
    }
}
