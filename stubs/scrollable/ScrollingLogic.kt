// Stands in for foundation's ScrollingLogic (internal) under the invented name scrollable.ScrollingLogic:
// dispatchScroll scrolls the context by a delta, reversed for a reversed scrollable, and answers the part consumed.
package scrollable

import scrolling.ScrollContext

class ScrollingLogic(val reverseDirection: Boolean = false) {
    private fun reverse(delta: Float): Float = if (reverseDirection) -delta else delta

    companion object {
        @JvmStatic
        fun dispatchScroll(logic: ScrollingLogic, context: ScrollContext, delta: Float): Float =
            logic.reverse(context.scrollBy(logic.reverse(delta)))
    }
}
