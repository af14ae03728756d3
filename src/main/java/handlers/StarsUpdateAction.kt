package handlers

import app.media2.ChatViewModel

/**
 * Puts the stars read from the server into the view model on the main thread. Kind 25 (the only one
 * posted) replaces the whole map, message id to its chat's id, so stars removed elsewhere go too;
 * the message menu and the bubbles read it by message id.
 */
class StarsUpdateAction(private val kind: Int, private val viewModel: ChatViewModel, private val stars: Map<String, String>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            25 -> {
                viewModel.deleteEvents.clear()
                viewModel.deleteEvents.putAll(stars)
            }
        }
    }
}
