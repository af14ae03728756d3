/*
 * Runs as a suspending step after a send. When the view model still treats myId, owner and the
 * message's conversation as current, it marks done and passes the two strings to onSuccess.
 * Otherwise it only clears the busy state.
 */
package app.media2

import app.chat2.Message
import app.chat2.SessionEpochOwner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class PendingSendAction(
    private val viewModel: ChatViewModel,
    private val myId: Long,
    private val owner: SessionEpochOwner,
    private val message: Message,
    private val done: Ref.BooleanRef,
    private val onSuccess: ActionDispatcher2,
    private val firstValue: String,
    private val secondValue: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val conversationId = message.conversationId
        if (viewModel.isCurrentSession(myId, owner, conversationId)) {
            // done is a shared reference, so the caller can see afterwards that the success path
            // ran.
            done.element = true
            onSuccess.invoke(firstValue, secondValue)
        } else if (myId == viewModel.currentSessionId) {
            // Only the still-current session may clear the busy state.
            viewModel.setBusy(false)
        }
    }
}
