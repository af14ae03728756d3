package app.media2

import chat.Conversation
import chat.RequestScope
import app.chat2.Session

internal suspend fun sendMessage(store: ChatViewModel, session: Session, chat: Conversation, text: String, messageId: Long, scope: RequestScope) {
    try {
        store.apiClient.scheduleMessage(messageId, session.sessionId, chat.id, text.trim())
    } catch (t: Exception) {
        store.runOnMain(scope, ChatErrorAction(store, t, 7))
    }
}
