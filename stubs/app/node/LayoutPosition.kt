// Stand-in for Compose ui's coordinates as the R8 code calls them with packed values: localToRoot takes and gives
// an Offset packed as two float bits, size is an IntSize packed width high, height low. Hands on to the real
// LayoutCoordinates.
package app.node

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

class LayoutPosition(private val coordinates: LayoutCoordinates) {
    fun localToRoot(packed: Long): Long {
        val x = java.lang.Float.intBitsToFloat((packed shr 32).toInt())
        val y = java.lang.Float.intBitsToFloat((packed and 0xffffffffL).toInt())
        val root = coordinates.localToRoot(Offset(x, y))
        return (java.lang.Float.floatToRawIntBits(root.x).toLong() shl 32) or
            (java.lang.Float.floatToRawIntBits(root.y).toLong() and 0xffffffffL)
    }

    fun size(): Long {
        val size = coordinates.size
        return (size.width.toLong() shl 32) or (size.height.toLong() and 0xffffffffL)
    }
}
