// Stand-in for Compose foundation's LazyListMeasureResult (internal) under its R8 name, as the scroll of its
// state uses it: the first visible item, how far it is scrolled, its size and whether the list goes on past the
// viewport. a(delta, updateAnimations) is copyWithScrollDeltaWithoutRemeasure: the same layout scrolled by [delta]
// when the first item stays first, else null (a remeasure is needed).
package g2

class q_2(
    @JvmField val firstVisibleItemIndex: Int,
    @JvmField val firstVisibleItemScrollOffset: Int,
    @JvmField val firstVisibleItemSize: Int,
    @JvmField val canScrollForward: Boolean,
) {
    fun a(delta: Int, updateAnimations: Boolean): q_2? {
        val offset = firstVisibleItemScrollOffset - delta
        if (offset < 0 || offset >= firstVisibleItemSize) return null
        return q_2(firstVisibleItemIndex, offset, firstVisibleItemSize, canScrollForward || delta > 0)
    }
}
