package n2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The chat root's follow flag (R8 kind 26): the list follows new messages while its last row is on screen;
 * scrolling up stops that until the user comes back down.
 */
class b_2(
    private val listState: LazyListState,
    private val followBottom: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // While the list follows, the newest row that grows where it stands (a picture loaded, a reaction added) stays
        // wholly in view: the list moves by what it grew past the bottom edge.
        scope.launch {
            var shown: Pair<Any, Int>? = null
            snapshotFlow {
                val info = listState.layoutInfo
                info.visibleItemsInfo.lastOrNull()?.takeIf { it.index == info.totalItemsCount - 1 }?.let {
                    Triple(it.key, it.size, it.offset + it.size - (info.viewportEndOffset - info.afterContentPadding))
                }
            }.collect { last ->
                val before = shown
                shown = last?.let { it.first to it.second }
                if (last != null && before != null && last.first == before.first && last.second > before.second &&
                    last.third > 0 && followBottom.value == true) listState.scrollBy(last.third.toFloat())
            }
        }
        snapshotFlow {
            val info = listState.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()
            last == null || last.index >= info.totalItemsCount - 1
        }.collect { atBottom -> followBottom.value = atBottom }
    }
}
