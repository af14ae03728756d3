package app.media2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The scroll-down button: to the last row. */
class ScrollToBottomAction(private val scope: CoroutineScope, private val listState: LazyListState, private val lastIndex: Int) : () -> Unit {
    override fun invoke() {
        if (lastIndex < 0) return
        scope.launch { listState.animateScrollToItem(lastIndex) }
    }
}

/** A tap on a pinned message: scrolls the list to its row (with [offset] within it); a message not loaded is not scrolled to. */
class PinnedScrollAction(
    private val offset: Int,
    private val items: List<*>,
    private val scope: CoroutineScope,
    private val listState: LazyListState
) : (Any?) -> Unit {
    override fun invoke(target: Any?) {
        val id = (target as Message).id
        val index = items.indexOfFirst { it is ThreadItem.MessageGroup && (it.head.id == id || it.album.any { m -> m.id == id }) }
        if (index >= 0) scope.launch { listState.animateScrollToItem(index, offset) }
    }
}
