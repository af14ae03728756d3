package app.photo

import app.media2.ChatViewModel

/** A view-model step, by kind: 12 the app lock's biometric prompt succeeded, so the lock screen goes. */
internal class ViewModelAction(private val viewModel: ChatViewModel, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 12) viewModel.chatLockVisible.value = false
    }
}
