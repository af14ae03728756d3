/*
 * Deselects, then scrolls the list to the message group whose head is the target message.
 */
package app.media2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.chat2.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToItemAction(
    val items: ArrayList<ThreadItem>,
    val scope: CoroutineScope,
    val selectedState: MutableState<Boolean>,
    val targetMessage: Message,
    val listState: LazyListState,
    val position: Int,
) : () -> Unit {
    public override fun invoke() {
        this.selectedState.value = false
        // Only message groups are matched, so a target found in any other item type is not
        // scrolled to.
        val index = this.items.indexOfFirst {
            it is ThreadItem.MessageGroup && it.head.id == this.targetMessage.id
        }
        if (index >= 0) {
            this.scope.launch {
                // The index into items is used as the lazy list index, and position is passed as
                // the scroll offset. When no match is found, the only effect is the deselection.
                listState.animateScrollToItem(index, position)
            }
        }
    }

}
