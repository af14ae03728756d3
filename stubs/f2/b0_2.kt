// Stand-in for Compose foundation's LazyGridState (its scroll internals) under its R8 name and R8 members: d()/b() =
// canScrollForward/canScrollBackward, g = scrollToBeConsumed, e = the measure result's state, c = the approach
// pass's result, b = hasLookaheadOccurred, g(..) = applyMeasureResult, u = the placement invalidator,
// i(..) = the prefetch notice of a scroll, j = the remeasurement, h() = layoutInfo.
package f2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy

class b0_2(initial: t_2) {
    @JvmField var g: Float = 0f
    @JvmField val e: MutableState<t_2> = mutableStateOf(initial, neverEqualPolicy())
    @JvmField var c: t_2? = null
    @JvmField var b: Boolean = false
    @JvmField val u: MutableState<Unit> = mutableStateOf(Unit, neverEqualPolicy())
    @JvmField var j: Remeasurement? = null
    /** The last scroll the prefetcher was told of. */
    @JvmField var lastPrefetchDelta: Float = 0f

    fun d(): Boolean = e.value.canScrollForward

    fun b(): Boolean = e.value.firstVisibleItemIndex > 0 || e.value.firstVisibleItemScrollOffset > 0

    fun g(result: t_2, isLookingAhead: Boolean, visibleItemsStayedTheSame: Boolean) {
        if (isLookingAhead) c = result else e.value = result
    }

    fun i(delta: Float, result: t_2) {
        lastPrefetchDelta = delta
    }

    fun h(): t_2 = e.value
}
