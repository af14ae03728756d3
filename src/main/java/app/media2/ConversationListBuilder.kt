/*
 * Runs one of five actions chosen by mode, casting the untyped receiver to match it. Mode 0 takes
 * a new conversation; modes 1 to 3 add rows from view-model lists to a lazy list; any other mode
 * fills a lazy grid with the GIF results. Pairing a mode with the wrong receiver type throws
 * ClassCastException.
 */
package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import app.chat2.Conversation

public class ConversationListBuilder(
    val viewModel: ChatViewModel,
    val onChanged: () -> Unit,
    val mode: Int,
) : (Any?) -> Unit {
    public override fun invoke(receiver: Any?) {
        when (mode) {
            // The new conversation goes to index 0 so it heads the list before it becomes the
            // active conversation and onChanged fires.
            0 -> {
                val fresh = receiver as Conversation
                this.viewModel.conversations.add(0, fresh)
                this.viewModel.switchConversation2(fresh)
                this.onChanged()
            }
            1 -> {
                val entries = this.viewModel.columnEntries
                (receiver as LazyListScope).items(entries.size, key = { SelectorLambda(7)(entries[it])!! }) {
                    StoryRowContent(0, entries, viewModel, onChanged)(it)
                }
            }
            2 -> {
                val entries = this.viewModel.hangupState
                (receiver as LazyListScope).items(entries.size, key = { SelectorLambda(9)(entries[it])!! }) {
                    StoryRowContent(2, entries, viewModel, onChanged)(it)
                }
            }
            3 -> {
                // Both sections go into the same scope, so the search rows come first and keys
                // must stay distinct across the two lists.
                val scope = receiver as LazyListScope
                val topEntries = this.viewModel.searchResults
                scope.items(topEntries.size, key = { SelectorLambda(12)(topEntries[it])!! }) {
                    StoryRowContent(3, topEntries, viewModel, onChanged)(it)
                }
                val bottomEntries = this.viewModel.bottomSectionEntries
                scope.items(bottomEntries.size, key = { SelectorLambda(6)(bottomEntries[it])!! }) {
                    StoryRowContent(4, bottomEntries, viewModel, onChanged)(it)
                }
            }
            else -> {
                // The GIF list is read once from its state holder, so the item count is fixed for
                // this composition pass.
                val entries = this.viewModel.gifResults.value
                (receiver as LazyGridScope).items(entries.size, key = { SelectorLambda(14)(entries[it])!! }) {
                    StoryRowContent(5, entries, viewModel, onChanged)(it)
                }
            }
        }
    }

}
