package x

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The chat root's opening scroll: a chat opens at its newest row and follows new rows from there. */
class r_2(
    private val rows: List<*>,
    private val headerCount: Int,
    private val listState: LazyListState,
    private val lastIndex: Int,
    private val followBottom: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A list scrolled up to older rows stays where it is (n2.b_2 keeps the flag); every chat starts following.
        if (followBottom.value != true) return
        if (rows.isNotEmpty() || headerCount > 0) listState.scrollToItem(lastIndex)
    }
}
