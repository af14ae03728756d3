/*
 * Resets a peer session as a two-argument callback: it forgets the stored ratchet state for the
 * conversation and client, tells devices to reset, then rebuilds the session in the background.
 */
package app.media2

import androidx.lifecycle.viewModelScope
import app.crypto.RatchetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConversationHandler(
    val viewModel: ChatViewModel,
    val accountId: String,
) : (String, String) -> Unit {
    public override fun invoke(
        conversationId: String,
        clientId: String,
    ) {
        RatchetManager.forget(context = this.viewModel.appContext,
            convId = conversationId,
            clientId = clientId)
        this.viewModel.notifyDevices(peerId = clientId,
            conversationId = conversationId,
            reset = true)
        // The rebuild runs on the IO dispatcher within viewModelScope, so invoke returns before it
        // finishes and the work is cancelled if the view model is cleared.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.reestablishSession(accountId, conversationId, clientId)
        }
    }

}
