// Stand-in for Compose foundation's NearestRangeKeyIndexMap under the name itemindex gives it: the index of each
// key of the items in a range (clamped to the content), for the items near the visible ones.
package itemindex

import lazylist.ItemContent
import span.IndexSpan

class NearestItemsIndex(range: IndexSpan, content: ItemContent) {
    private val indexes = HashMap<Any, Int>()

    init {
        val first = maxOf(range.first, 0)
        val last = minOf(range.last, content.itemCount - 1)
        for (index in first..last) indexes[content.key(index)] = index
    }

    /** The key's index, or -1 when the key is not in the range. */
    fun getIndex(key: Any): Int = indexes[key] ?: -1
}
