/*
 * Restores a removed chat once its removal is confirmed, but only if the account, the active
 * call's user and the signaling client still match those the request began with; otherwise it does
 * nothing. It takes the buffered socket messages for the chat key, unhides the chat, puts it back
 * at the top of the list if it is missing, and replays the buffered messages on the main
 * dispatcher.
 */
package app.media2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.chat2.Conversation
import app.chat2.OutboxSyncSocket
import app.chat2.Session

suspend fun ChatRemovalJob(chatId: Long, controller: ChatViewModel, chatRef: Session, mode: OutboxSyncSocket, chatKey: String, chatItem: Conversation?, version: Long, handler: String) {
    val chats2 = controller.conversations
    if (chatId != controller.accountId || controller.getActiveCall()?.user?.id != chatRef.user.id || controller.signalingClient !== mode) return

    // The cache entry is removed before the null check on chatItem, so buffered messages are
    // discarded even when there is no chat to restore.
    val outbox = controller.recentCache.remove(chatKey) ?: emptyList()

    if (chatItem == null) return

    val chatId2 = chatItem.id
    val hiddenChats = controller.hiddenChatIds()
    // Preferences are written only when the id was actually in the hidden set.
    if (hiddenChats.remove(chatId2)) {
        controller.prefs.edit().putStringSet("hidden_chats", hiddenChats).apply()
    }
    if (chats2.none { it.id == chatId2 }) {
        chats2.add(0, chatItem)
        controller.sortContacts()
    }

    for (json in outbox) {
        // One main-dispatcher coroutine is launched per buffered message, in list order.
        controller.viewModelScope.launch(Dispatchers.Main) {
            handleSocketEvent(version, controller, handler, mode, json)
        }
    }
}
