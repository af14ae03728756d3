// Stand-in for Compose's Offset.round(): a packed float offset (two float bits) to a packed int offset, each
// coordinate rounded to the nearest int.
package app.math

object OffsetRounding {
    fun round(packed: Long): Long {
        val x = Math.round(java.lang.Float.intBitsToFloat((packed shr 32).toInt()))
        val y = Math.round(java.lang.Float.intBitsToFloat((packed and 0xffffffffL).toInt()))
        return (x.toLong() shl 32) or (y.toLong() and 0xffffffffL)
    }
}
