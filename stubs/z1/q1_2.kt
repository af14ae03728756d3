// Stand-in for Compose foundation's ScrollingLogic (internal, R8 name z1.q1_2): a scrollable node's scroll along its
// orientation. j is the latest ScrollScope; a(..) is performScroll(scope, delta, source), c reverseIfNeeded,
// f Offset.toFloat, g Float.toOffset (offsets packed as Offset's Long).
package z1

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.ui.geometry.Offset

class q1_2(
    @JvmField val orientation: Orientation,
    @JvmField val reverseDirection: Boolean,
    @JvmField var j: ScrollScope,
) {
    fun c(value: Float): Float = if (reverseDirection) -value else value

    fun f(offset: Long): Float = Offset(offset).let { if (orientation == Orientation.Horizontal) it.x else it.y }

    fun g(value: Float): Long = (if (orientation == Orientation.Horizontal) Offset(value, 0f) else Offset(0f, value)).packedValue

    companion object {
        /** Scrolls [scope] by the part of [delta] along the axis and answers the offset it consumed. */
        @JvmStatic
        fun a(logic: q1_2, scope: ScrollScope, delta: Long, source: Int): Long {
            val consumed = scope.scrollBy(logic.c(logic.f(delta)))
            return logic.g(logic.c(consumed))
        }
    }
}
