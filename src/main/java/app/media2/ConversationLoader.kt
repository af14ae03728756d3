/*
 * Fetches one conversation, then hands it to ChatRemovalJob on the main dispatcher together with
 * the request, session, generation and anchor id it was created with.
 */
package app.media2

import app.chat2.OutboxSyncSocket
import app.chat2.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConversationLoader(
    val viewModel: ChatViewModel,
    val session: Session,
    val conversationId: String,
    val requestId: Long,
    val request: OutboxSyncSocket,
    val generation: Long,
    val anchorId: String,
) {
    public suspend fun load() {
        // Any exception while fetching becomes a null conversation, so ChatRemovalJob
        // always runs and must handle null.
        val convo = try {
            viewModel.apiClient.getConversation(session.sessionId, conversationId)
        } catch (e: Exception) {
            null
        }
        // The job is always built on the main thread, whether the fetch succeeded or not.
        withContext(Dispatchers.Main) {
            ChatRemovalJob(requestId, viewModel, session, request, conversationId, convo, generation, anchorId)
        }
    }

}
