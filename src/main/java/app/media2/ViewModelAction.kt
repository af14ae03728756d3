package app.media2

import app.chat2.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A chat-screen button on the view model, by kind: 10/12 a GIF/sticker could not be sent, 17 leaves the chat, 20 leaves the voice chat, 24 drops the reply, 25 declines a message request. */
class ViewModelAction(private val viewModel: ChatViewModel, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val vm = viewModel
        when (kind) {
            10 -> vm.setErrorMessage("GIF gönderilemedi")
            12 -> vm.setErrorMessage("Çıkartma gönderilemedi")
            17 -> vm.closeConversation()
            20 -> vm.voiceChatId.value = null
            24 -> vm.replyTarget.value = null
            25 -> {
                val session = vm.activeCall ?: return
                val chat = vm.currentConversation() ?: return
                // Declining leaves the chat the stranger opened; it goes from the list.
                vm.launchOnIo(session) {
                    val left = runCatching {
                        vm.apiClient.callApi(ApiClient.conversationPath(chat.id) + "/members/" + session.user.id, session.sessionId, "DELETE")
                    }
                    withContext(Dispatchers.Main) {
                        left.onSuccess {
                            vm.closeConversation()
                            vm.conversations.removeAll { it.id == chat.id }
                        }.onFailure { vm.setErrorMessage(it.message ?: "İstek reddedilemedi") }
                    }
                }
            }
        }
    }
}
