// Stand-in for Compose foundation's LazyGridState internals (its scroll position, prefetch handle and
// remeasurement) under the name grid gives it, with what SuspendTask kind 13 (a snap to an item) calls.
package grid

import androidx.compose.ui.layout.Remeasurement

class GridScrollState {
    val scrollPosition = ScrollPosition()
    val prefetchHandle = PrefetchHandle()
    var remeasurement: Remeasurer? = null

    /** The layout's real Remeasurement: remeasure = forceRemeasure. */
    class Remeasurer(val target: Remeasurement) {
        fun remeasure() = target.forceRemeasure()
    }

    class IntValue(var value: Int) {
        fun intValue(): Int = value
    }

    class ScrollPosition {
        val indexValue = IntValue(0)
        val offsetValue = IntValue(0)
        var lastKey: Any? = null

        fun update(index: Int, offset: Int) {
            indexValue.value = index
            offsetValue.value = offset
        }
    }

    /** d() cancels the prefetch in flight; b is what it was prefetching. */
    class PrefetchHandle {
        var b: Any? = null
        var cancelled = false

        fun d() {
            cancelled = true
        }
    }
}
