package x

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The chat root's opening scroll: a chat opens at its newest row, brings one's own new message into view and follows others' from there. */
class r_2(
    private val rows: List<*>,
    private val headerCount: Int,
    private val listState: LazyListState,
    private val lastIndex: Int,
    private val followBottom: MutableState<Any?>,
    private val ownNewest: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    // Whether the list followed the bottom when these rows came: read as they are composed, before a layout with the
    // new row turns the flag (n2.b_2), and without observing it. Every chat starts following.
    private val following = Snapshot.withoutReadObservation { followBottom.value == true }

    override suspend fun invoke(scope: CoroutineScope) {
        // A list scrolled up to older rows stays where it is, unless the new row is one's own.
        if (!following && !ownNewest) return
        if (rows.isNotEmpty() || headerCount > 0) listState.scrollToItem(lastIndex)
    }
}
