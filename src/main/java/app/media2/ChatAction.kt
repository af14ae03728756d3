package app.media2

import app.chat2.ApiClient
import app.chat2.Conversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** A chat-screen button on the open chat, by kind: 10 joins its voice chat (its room, through VoiceSessionStarter), 11 starts or ends it (admins), 12 accepts a message request. */
class ChatAction(private val viewModel: ChatViewModel, private val chat: Conversation, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val vm = viewModel
        val session = vm.activeCall ?: return
        val path = ApiClient.conversationPath(chat.id)
        vm.launchOnIo(session) {
            val result = runCatching {
                when (kind) {
                    10 -> VoiceSessionStarter(vm, session, chat.id).start()
                    11 -> vm.apiClient.callApi("$path/voice", session.sessionId, "POST", JSONObject().put("live", !chat.voiceLive))
                    else -> vm.apiClient.callApi("$path/request/accept", session.sessionId, "POST")
                }
            }
            withContext(Dispatchers.Main) {
                result.onSuccess {
                    if (kind == 11 && chat.voiceLive && vm.voiceChatId.value == chat.id) vm.voiceChatId.value = null
                    vm.refresh()
                }.onFailure { vm.setErrorMessage(it.message ?: "İşlem başarısız") }
            }
        }
    }
}
