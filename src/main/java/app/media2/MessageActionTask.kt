/*
 * Maps one menu action code to a view model operation and sets the menu state to null in every
 * branch. A local delete edits the in-memory list at once and drops the cached copy on the IO
 * dispatcher. The other actions go through the signaling socket or launchOnIo with the active
 * call, and are skipped when that socket or call is absent.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.chat2.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

// Runs the message menu entry selected by action (0 delete for me, 1 for everyone, 2 reply, 3 star,
// 4 report, 6 a post's comments, others translate), then closes the menu.
class MessageActionTask(
    private val viewModel: ChatViewModel,
    private val message: Message,
    private val menuState: MutableState<Message?>,
    private val action: Int
) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> {
                val id = message.id
                val vm = viewModel
                val messages = vm.messages
                val userId = vm.activeCall?.user?.id
                // The message is captured before removal so the cache delete still has it after
                // the list drops every entry with that id.
                val removed = messages.firstOrNull { it.id == id }
                messages.removeAll { it.id == id }
                // Without a user id from the active call or a matching message, only the in-memory
                // list changes.
                if (userId != null && removed != null) {
                    vm.viewModelScope.launch(Dispatchers.IO) {
                        vm.deleteCachedMessage(userId, removed)
                    }
                }
                menuState.value = null
            }
            1 -> {
                val socket = viewModel.signalingClient
                // With no signaling client the delete request is dropped, but the menu still
                // closes.
                if (socket != null) {
                    val payload = JSONObject()
                        .put("conversation_id", message.conversationId)
                        .put("message_id", message.id)
                    socket.send("msg.delete", payload = payload)
                }
                menuState.value = null
            }
            2 -> {
                viewModel.startReply(message)
                menuState.value = null
            }
            3 -> {
                val vm = viewModel
                val msg = message
                val session = vm.activeCall
                if (session != null) {
                    // The toggle direction comes from deleteEvents: enable is false when the id is
                    // already a key there and true otherwise.
                    val enable = !vm.deleteEvents.containsKey(msg.id)
                    vm.launchOnIo(session) { vm.toggleDeleteEvent(session, msg, enable) }
                }
                menuState.value = null
            }
            4 -> {
                val vm = viewModel
                val post = message
                val session = vm.activeCall
                if (session != null) {
                    vm.launchOnIo(session) { vm.reportMessage(session, post) }
                }
                menuState.value = null
            }
            6 -> {
                // A channel post's comments live in the channel's discussion chat, which opens.
                val vm = viewModel
                val discussionId = vm.currentConversation()?.discussionId
                // If no conversation has the discussion id, a notice is shown instead of opening
                // anything.
                val discussion = vm.conversations.firstOrNull { it.id == discussionId }
                if (discussion != null) vm.openConversation(discussion) else vm.showNotice("Yorumlar açılamadı")
                menuState.value = null
            }
            else -> {
                val vm = viewModel
                val msg = message
                // With no active call, the && stops before remove, so an existing translation
                // stays in place.
                val session = vm.activeCall
                // A second tap removes an existing translation instead of requesting one.
                if (session != null && vm.translations.remove(msg.id) == null) {
                    // A null or blank body is never sent for translation.
                    val text = msg.body?.takeUnless { it.isBlank() }
                    if (text != null) {
                        val language = Locale.getDefault().language
                        // For example, a device set to English targets "en", and a blank language
                        // code falls back to "tr".
                        val target = if (language.isBlank()) "tr" else language
                        vm.launchOnIo(session) { vm.translateMessage(session, msg, text, target) }
                    }
                }
                menuState.value = null
            }
        }
    }
}
