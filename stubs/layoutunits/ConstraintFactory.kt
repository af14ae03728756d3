@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-in for Compose's Constraints factory under the name layoutunits gives it, answering the packed Long (R8
// unboxed the value class): of(minWidth, maxWidth, minHeight, maxHeight) = Constraints(..); withDefaults(minWidth,
// maxWidth, mask) = Constraints(..) with each side whose mask bit is set (1 minWidth, 2 maxWidth, 4 minHeight,
// 8 maxHeight) at its default (0, or Infinity for a max).
package layoutunits

import androidx.compose.ui.unit.Constraints

object ConstraintFactory {
    @JvmStatic
    fun of(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int): Long =
        Constraints(minWidth, maxWidth, minHeight, maxHeight).value

    @JvmStatic
    fun withDefaults(minWidth: Int, maxWidth: Int, mask: Int): Long = Constraints(
        minWidth = if (mask and 1 != 0) 0 else minWidth,
        maxWidth = if (mask and 2 != 0) Constraints.Infinity else maxWidth,
        minHeight = 0,
        maxHeight = Constraints.Infinity,
    ).value
}
