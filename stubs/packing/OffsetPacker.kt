// Stands in for Compose ui-geometry's Offset(x, y) in its compiled form: the packed Long of the offset.
package packing

import androidx.compose.ui.geometry.Offset

object OffsetPacker {
    @JvmStatic fun pack(x: Float, y: Float): Long = Offset(x, y).packedValue
}
