/*
 * Performs one of several chat-screen actions, picked by kind, each driven by a single string
 * argument that is an id, a code or text. Most branches change the view model's observable lists
 * (conversations, stories) in place, so the UI sees the change. Others persist the hidden-chat set
 * in preferences, copy text to the clipboard, set the invite link or start IO work.
 */
package app.actions

import android.content.ClipData
import android.content.ClipboardManager
import java.net.URLEncoder
import app.chat2.StatusRow
import app.media2.CallActionCoroutine
import app.media2.ChatViewModel
import app.media2.ConversationPredicate

class ChatAction(
    val viewModel: ChatViewModel,
    val argument: String,
    val kind: Int
) : Function0<Unit> {

    override fun invoke() {
        when (kind) {
            0 -> {
                // With no active call this does nothing.
                val account = viewModel.getActiveCall()
                if (account != null) {
                    viewModel.launchOnIo(account, CallActionCoroutine(viewModel, account, argument, null, null, 1))
                }
            }
            1 -> {
                // The open chat is closed only when its peer id equals the argument. Matching
                // conversations are then removed through ConversationPredicate in mode 1.
                val peerId = viewModel.openChat()?.peer?.id
                if (peerId == argument) {
                    viewModel.closeChat()
                }
                viewModel.conversations.removeAll { ConversationPredicate(argument, 1)(it) as Boolean }
            }
            2 -> {
                val clipboard = viewModel.appContext.getSystemService("clipboard") as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("Chatter", argument))
                viewModel.showToast("Davet karekodu kopyalandı")
            }
            3 -> {
                // The returned set is changed and written back under "hidden_chats". Unlike kind
                // 1, this compares the open chat's own id, and its messages are cleared before it
                // is closed.
                val hidden = viewModel.hiddenChatIds()
                hidden.add(argument)
                viewModel.prefs.edit().putStringSet("hidden_chats", hidden).apply()
                if (viewModel.openChat()?.id == argument) {
                    viewModel.messages.clear()
                    viewModel.closeChat()
                }
                viewModel.conversations.removeAll { ConversationPredicate(argument, 2)(it) as Boolean }
            }
            4 -> {
                // A blank argument sets the link to null. Otherwise the code is URL-encoded, so "a
                // b" is sent as "a+b".
                val code = if (argument.isBlank()) null else argument
                val link = if (code != null) {
                    "https://chatter.example/web/?join=" + URLEncoder.encode(code, "UTF-8")
                } else {
                    null
                }
                viewModel.inviteLink.value = link
            }
            5 -> {
                val chats = viewModel.conversations
                val index = chats.indexOfFirst { it.id == argument }
                // Only an entry with no unread count (below 1) is set to 1. A missing id or a seen entry
                // leaves the list untouched.
                if (index >= 0 && chats[index].unread < 1L) {
                    // copy keeps every other field of the entry.
                    chats[index] = chats[index].copy(unread = 1L)
                }
            }
            6 -> viewModel.sendMessage("call_link", argument, null)
            7 -> {
                val callId = argument
                val vm = viewModel
                // Only an outgoing call with a matching id switches to "active" and starts sync.
                // Any other state is left as it is.
                if (vm.activeCallId == callId && vm.getCallDirection() == "outgoing") {
                    vm.setCallDirection("active")
                    vm.startSync()
                }
            }
            else -> {
                // A missing id is a no-op.
                val statuses = viewModel.stories
                val index = statuses.indexOfFirst { it.id == argument }
                if (index >= 0) {
                    val row = statuses[index]
                    // Same row, marked as seen.
                    statuses[index] = StatusRow(
                        row.id,
                        row.user_id,
                        row.body,
                        row.media_url,
                        row.created_at,
                        row.views,
                        true,
                        row.author,
                        row.media_kind
                    )
                }
            }
        }
    }
}
