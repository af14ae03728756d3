/*
 * A callback whose kind picks the action. Kind 0 copies a refreshed conversation's handle and
 * member count onto the stored entry and the open chat with the same id. Kind 1 opens the bound
 * conversation with unread reset to 0. Any other kind returns a DisposeEffect built for the
 * controller and this conversation.
 */
package app.media2

import androidx.compose.runtime.DisposableEffectScope
import app.chat2.Conversation
import effects.DisposeEffect
import org.json.JSONObject

class ResultHandler(
    val controller: ChatViewModel,
    val address: Conversation,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val id = address.id
                val fresh = input as Conversation
                val handle = fresh.handle
                // Entries are matched by id; with no match, indexOfFirst gives -1 and the list is
                // left unchanged.
                val index = controller.conversations.indexOfFirst { it.id == id }
                if (index >= 0) {
                    controller.conversations[index] = controller.conversations[index].copy(
                        handle = handle,
                        memberCount = fresh.memberCount,
                    )
                }
                // The open chat is updated separately, and only when its id matches.
                val current = controller.currentConversation()
                if (current != null && current.id == id) {
                    controller.setCurrentChat(current.copy(handle = handle, memberCount = fresh.memberCount))
                }
                controller.reportStatus("Adres kaydedildi")
            }
            1 -> {
                // The JSON payload is only type-checked; its contents are not read.
                input as JSONObject
                controller.openConversation(address.copy(unread = 0))
            }
            else -> {
                input as DisposableEffectScope
                return DisposeEffect(14, controller, address)
            }
        }
        return Unit
    }
}
