package app.ui

import app.media2.ChatViewModel

/** A list a background search found, handed to the screen; kind 29 is the GIF search's hits. */
class ResultListAction(val kind: Int, val owner: ChatViewModel, val results: List<Any?>) : () -> Unit {
    override fun invoke() {
        owner.gifResults.value = results.filterNotNull()
        // A search that worked takes away the failure line of the one before.
        owner.gifError.value = null
    }
}
