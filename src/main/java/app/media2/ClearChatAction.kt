/*
 * Runs a clear step on one chat through the view model. Kind 0 also ends the session when refresh
 * is set and this chat is the open one. Other kinds re-sort the contacts afterwards.
 */
package app.media2

internal class ClearChatAction(private val store: ChatViewModel, private val chatId: String, private val refresh: Boolean, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            store.updateConversation(chatId, ClearChatCallback(0, refresh))
            if (refresh && store.currentConversation()?.id == chatId) {
                store.clearSession()
            }
            Unit
        }
        else -> {
            store.updateConversation(chatId, ClearChatCallback(1, refresh))
            store.sortContacts()
            Unit
        }
    }
}
