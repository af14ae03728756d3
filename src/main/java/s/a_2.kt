/*
 * Takes the last of the view model's outgoing messages. When that message came from sessionId's
 * user, it turns following on and animates the list to lastIndex.
 */
package s

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The chat root's scroll on send: a message the user just sent brings the list down to it. */
class a_2(
    private val viewModel: ChatViewModel,
    private val sessionId: String,
    private val rows: List<*>,
    private val headerCount: Int,
    private val listState: LazyListState,
    private val lastIndex: Int,
    private val followBottom: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With nothing outgoing, there is nothing to do.
        val sent = viewModel.outgoingMessages().lastOrNull() ?: return
        // An empty list with no header rows has nothing to scroll to, so it stops there.
        if (sent.senderId != sessionId || (rows.isEmpty() && headerCount == 0)) return
        followBottom.value = true
        listState.animateScrollToItem(lastIndex)
    }
}
