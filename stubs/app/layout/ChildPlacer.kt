// Stand-in for Compose ui's Placeable.PlacementScope as the R8 code calls it: place(scope, child, packed offset),
// x in the high 32 bits and y in the low 32; hands on to the real place.
package app.layout

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset

class ChildPlacer(val scope: Placeable.PlacementScope) {
    companion object {
        fun place(placer: ChildPlacer, child: LayoutChild, packed: Long) {
            with(placer.scope) {
                child.placeable.place(IntOffset((packed shr 32).toInt(), (packed and 0xffffffffL).toInt()))
            }
        }
    }
}
