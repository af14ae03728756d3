/*
 * Schedules a chat message with trimmed text under the given id. An Exception is not rethrown but
 * is passed to ErrorMessageAction kind 7 on the main thread.
 */
package app.media2

import app.chat2.Conversation
import app.chat2.RequestScope
import app.chat2.Session

internal suspend fun sendMessage(store: ChatViewModel, session: Session, chat: Conversation, text: String, messageId: Long, scope: RequestScope) {
    try {
        store.apiClient.scheduleMessage(messageId, session.sessionId, chat.id, text.trim())
    } catch (t: Exception) {
        store.runOnMain(scope, ErrorMessageAction(store, t, 7))
    }
}
