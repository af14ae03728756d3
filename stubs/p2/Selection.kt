// Stand-ins for Compose foundation's selection-handle semantics (internal) under their R8 names: y_2.c =
// SelectionHandleInfoKey, x_2 = SelectionHandleInfo (the handle, its position packed as an Offset, its anchor and
// whether it shows), w_2 = SelectionHandleAnchor, and l_2 = the cursor's state, whose a() is its position.
package p2

import androidx.compose.ui.semantics.SemanticsPropertyKey

enum class w_2 { Left, Middle, Right }

data class x_2(val handle: l2.n0_2, val position: Long, val anchor: w_2, val visible: Boolean)

object y_2 {
    @JvmField val c = SemanticsPropertyKey<x_2>("SelectionHandleInfo")
}

class l_2(@JvmField var position: Long = 0L) {
    fun a(): Long = position
}
