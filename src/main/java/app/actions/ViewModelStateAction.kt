package app.actions

import androidx.compose.runtime.MutableState
import app.media2.ChatViewModel

/**
 * A button action with a state; kind 7 mails a code to the address in the e-mail field, 15 and 16
 * confirm the chat screen's dialogs on the open chat (15 deletes it, 16 removes its peer from the
 * friends) and close them.
 */
class ViewModelStateAction(private val viewModel: ChatViewModel, private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 7) viewModel.requestEmailCode(state.value as String)
        if (kind == 15 || kind == 16) {
            @Suppress("UNCHECKED_CAST")
            (state as MutableState<Any?>).value = false
            val chat = viewModel.currentConversation() ?: return
            if (kind == 15) viewModel.deleteChat(chat) else viewModel.removeFriend(chat)
        }
    }
}
