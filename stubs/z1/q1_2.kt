// Stand-in for foundation's ScrollingLogic (internal to Compose) under its R8 name, with the R8 members the code calls:
// the scrolling of a ScrollableState along one orientation, maybe reversed. c = reverseIfNeeded, g = toOffset (the
// packed Offset on the axis), f = toFloat (an Offset's value on the axis), j = the scope of the scroll in progress,
// a(logic, scope, offset, source) = performScroll: scroll by the offset in that scope (or dispatch it raw without
// one) and answer the part consumed.
package z1

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.ui.geometry.Offset

class q1_2(
    @JvmField val state: ScrollableState,
    @JvmField val orientation: Orientation,
    @JvmField val reverseDirection: Boolean,
) {
    @JvmField var j: ScrollScope? = null

    fun c(value: Float): Float = if (reverseDirection) -value else value

    fun g(value: Float): Long =
        (if (orientation == Orientation.Vertical) Offset(0f, value) else Offset(value, 0f)).packedValue

    fun f(offset: Long): Float = if (orientation == Orientation.Vertical) Offset(offset).y else Offset(offset).x

    companion object {
        @JvmStatic
        fun a(logic: q1_2, scope: ScrollScope?, offset: Long, @Suppress("UNUSED_PARAMETER") source: Int): Long {
            val delta = logic.f(offset)
            val consumed = if (scope != null) scope.scrollBy(delta) else logic.state.dispatchRawDelta(delta)
            return logic.g(consumed)
        }
    }
}
