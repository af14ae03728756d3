package app.common

/** Packed-size conversions of the drawing code. */
object Closeables {
    /** A packed integer size (width high, height low) as a packed float size. */
    fun toSize(packed: Long): Long {
        val width = (packed shr 32).toInt().toFloat()
        val height = packed.toInt().toFloat()
        return (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xFFFFFFFFL)
    }
}
