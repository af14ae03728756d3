/*
 * Sends one message interaction to the server inside a RequestScope, chosen by kind: 0 sends a bot
 * callback, 1 an RSVP and anything else a poll vote. shareId is the payload each call sends, as
 * data, choice or option id. Any exception is caught and passed to runOnMain as an
 * ErrorMessageAction. Its code depends on the kind: 6, 17 or 19.
 */
package app.media2

import app.chat2.Message
import app.chat2.RequestScope
import app.chat2.Session
import app.actions.ChatViewModelAction

class ShareRequestCoroutine(
    private val viewModel: ChatViewModel,
    private val session: Session,
    private val location: Message,
    private val shareId: String,
    private val kind: Int,
) : suspend (RequestScope) -> Unit {

    override suspend fun invoke(requestScope: RequestScope) {
        when (kind) {
            0 -> {
                try {
                    viewModel.apiClient.sendBotCallback(
                        token = session.sessionId,
                        convId = location.conversationId,
                        messageId = location.id,
                        data = shareId,
                    )
                    // Only the bot callback runs a follow-up action on success. RSVP and vote
                    // successes do nothing further here.
                    viewModel.runOnMain(requestScope, ChatViewModelAction(viewModel, 19))
                } catch (exception: Exception) {
                    viewModel.runOnMain(requestScope, ErrorMessageAction(viewModel, exception, 6))
                }
            }

            1 -> {
                try {
                    viewModel.apiClient.sendRsvp(
                        token = session.sessionId,
                        convId = location.conversationId,
                        messageId = location.id,
                        choice = shareId,
                    )
                } catch (exception: Exception) {
                    viewModel.runOnMain(requestScope, ErrorMessageAction(viewModel, exception, 17))
                }
            }

            else -> {
                try {
                    // Poll votes report failure with ErrorMessageAction, whereas the other kinds
                    // use ErrorMessageAction.
                    viewModel.apiClient.votePoll(
                        token = session.sessionId,
                        convId = location.conversationId,
                        messageId = location.id,
                        optionId = shareId,
                    )
                } catch (exception: Exception) {
                    viewModel.runOnMain(requestScope, ErrorMessageAction(viewModel, exception, 19))
                }
            }
        }
    }
}
