// Stand-in for Compose foundation's LazyListState (served) under the name scrolling gives it: snapTo = scrollToItem.
package scrolling

import androidx.compose.foundation.lazy.LazyListState

class ListScrollState(val state: LazyListState) {
    suspend fun snapTo(index: Int) = state.scrollToItem(index)
}
