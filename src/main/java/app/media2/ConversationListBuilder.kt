package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import app.chat2.Conversation

public class ConversationListBuilder(
    val viewModel: ChatViewModel,
    val onChanged: () -> Unit,
    val mode: Int,
) : (Any?) -> Unit {
    /**
     * Mode 0 expects a Conversation, modes 1 to 3 a LazyListScope, and other modes a
     * LazyGridScope. Any other receiver type throws ClassCastException.
     */
    public override fun invoke(receiver: Any?) {
        when (mode) {
            0 -> {
                val fresh = receiver as Conversation
                // The new conversation goes to the front of the list. The view then switches to it
                // and onChanged is called.
                this.viewModel.conversations.add(0, fresh)
                this.viewModel.switchConversation2(fresh)
                this.onChanged()
            }
            1 -> {
                val entries = this.viewModel.columnEntries
                (receiver as LazyListScope).items(entries, key = EntryKey(7)) { entry ->
                    ColumnEntryItem(entry, viewModel, onChanged)
                }
            }
            2 -> {
                val entries = this.viewModel.listEntries
                (receiver as LazyListScope).items(entries, key = EntryKey(9)) { entry ->
                    ListEntryItem(entry, viewModel, onChanged)
                }
            }
            3 -> {
                val scope = receiver as LazyListScope
                val topEntries = this.viewModel.topSectionEntries
                // Top entries are emitted before bottom entries in the same scope, so keys from
                // both sections must not collide.
                scope.items(topEntries, key = EntryKey(12)) { entry ->
                    TopSectionEntryItem(entry, viewModel, onChanged)
                }
                val bottomEntries = this.viewModel.bottomSectionEntries
                scope.items(bottomEntries, key = EntryKey(6)) { entry ->
                    BottomSectionEntryItem(entry, viewModel, onChanged)
                }
            }
            else -> {
                // Grid entries are read from the current value of the state.
                val entries = this.viewModel.gridEntries.value
                (receiver as LazyGridScope).items(entries, key = EntryKey(14)) { entry ->
                    GridEntryItem(entry, viewModel, onChanged)
                }
            }
        }
    }

}
