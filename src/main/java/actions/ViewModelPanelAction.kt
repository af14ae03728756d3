package actions

import androidx.compose.runtime.MutableState
import app.media2.ChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The attach panel's last entries: closes the panel, then 17 opens the contact picker, 18 sends a call link into the chat. */
class ViewModelPanelAction(private val viewModel: ChatViewModel, private val panel: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        panel.value = false
        val vm = viewModel
        if (kind == 17) {
            vm.contactPickerOpen.value = true
            return
        }
        val session = vm.activeCall ?: return
        val chat = vm.currentConversation() ?: return
        vm.launchOnIo(session) {
            val link = runCatching { vm.apiClient.createCallLink(session.sessionId, chat.id, false).getString("url") }
            withContext(Dispatchers.Main) {
                link.onSuccess { vm.sendMessage("text", it, chat) }.onFailure { vm.setErrorMessage(it.message ?: "Arama bağlantısı oluşturulamadı") }
            }
        }
    }
}
