// Stand-in for Compose foundation's LazyListState (its scroll internals) under its R8 name and R8 members: d()/b() =
// canScrollForward/canScrollBackward, g = scrollToBeConsumed, e = the measure result's state, c = the approach
// pass's result, b = hasLookaheadOccurred, f(..) = applyMeasureResult, r = the placement invalidator,
// h(..) = the prefetch notice of a scroll, j = the remeasurement, g() = layoutInfo.
package g2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy

class z_2(initial: q_2) {
    @JvmField var g: Float = 0f
    @JvmField val e: MutableState<q_2> = mutableStateOf(initial, neverEqualPolicy())
    @JvmField var c: q_2? = null
    @JvmField var b: Boolean = false
    @JvmField val r: MutableState<Unit> = mutableStateOf(Unit, neverEqualPolicy())
    @JvmField var j: Remeasurement? = null
    /** The last scroll the prefetcher was told of. */
    @JvmField var lastPrefetchDelta: Float = 0f

    fun d(): Boolean = e.value.canScrollForward

    fun b(): Boolean = e.value.firstVisibleItemIndex > 0 || e.value.firstVisibleItemScrollOffset > 0

    fun f(result: q_2, isLookingAhead: Boolean, visibleItemsStayedTheSame: Boolean) {
        if (isLookingAhead) c = result else e.value = result
    }

    fun h(delta: Float, result: q_2) {
        lastPrefetchDelta = delta
    }

    fun g(): q_2 = e.value
}
