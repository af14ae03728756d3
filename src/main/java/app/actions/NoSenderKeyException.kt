package app.actions

import app.crypto.EnvelopeCrypto
import app.media2.ChatViewModel
import app.state.AppDataStore

/**
 * A sign-in request for ChatViewModel.startMediaCall (kind 9, ActionInvoker's registration-lock step): the
 * phone sign-in that the lock stopped, sent again with the [pin] and the server's reglock token for the code.
 */
class NoSenderKeyException(val owner: ChatViewModel, val store: AppDataStore, val pin: String, val kind: Int) : () -> Any? {
    override fun invoke(): Any? =
        owner.apiClient.verifyPhoneCode(store.phone, "", EnvelopeCrypto.getPublicKey(owner.appContext), pin, store.pendingRegistrationToken)
}
