// Stand-ins for Compose foundation's LazyList item-provider internals (LazyListIntervalContent,
// LazyListItemProviderImpl, LazyListState's position tracker) under the names lazylist gives them: the list's
// content as its item count and keys, and the provider built from it with the key index of the items near the
// visible ones.
package lazylist

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import itemindex.NearestItemsIndex
import span.IndexSpan

class ItemContent(@JvmField val itemCount: Int, private val keyOf: (Int) -> Any = { it }) {
    fun key(index: Int): Any = keyOf(index)
}

class PositionTracker {
    @JvmField val rangeState: MutableState<IndexSpan> = mutableStateOf(0 until 0)
}

class ListState {
    @JvmField val positionTracker = PositionTracker()
}

class ItemProvider(
    @JvmField val state: ListState,
    @JvmField val content: ItemContent,
    @JvmField val keyIndexMap: NearestItemsIndex,
) {
    val itemCount: Int get() = content.itemCount

    fun getKey(index: Int): Any = content.key(index)

    fun getIndex(key: Any): Int = keyIndexMap.getIndex(key)
}
