package app.media2

import app.chat2.ApiException
import app.chat2.SessionLock
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Periodically refreshes the active session. After a delivered refresh the next one waits ten
 * minutes, after a failure one minute; a 401 or 403 response signs the user out and stops the loop.
 */
suspend fun sessionRefreshLoop(initialDelayMillis: Long, viewModel: ChatViewModel) {
    var delayMillis = initialDelayMillis
    while (true) {
        // The wait comes first, so the first refresh runs only after initialDelayMillis.
        delay(delayMillis)
        // The loop ends as soon as there is no active call.
        val session = viewModel.getActiveCall() ?: break
        val sessionRef = viewModel.toSessionRef(session)
        try {
            val refreshed = withContext(Dispatchers.IO) {
                SessionLock.refreshSignedIn(
                    viewModel.appContext,
                    session.user.id,
                    session.sessionId,
                    viewModel.apiClient.baseUrl
                )
            }
            if (refreshed != null) {
                val delivered = viewModel.runOnMain(sessionRef, ChatSessionAction(viewModel, refreshed, 3))
                // A null result or undelivered action leaves the previous delay in place.
                if (delivered) {
                    delayMillis = 600000L
                }
            }
        } catch (cancelled: CancellationException) {
            // Rethrown so cancelling the coroutine stops the loop instead of being handled as a
            // failed refresh.
            throw cancelled
        } catch (failure: Exception) {
            val firehose = (failure as? ApiException)?.status
            if (firehose == 401 || firehose == 403) {
                viewModel.runOnMain(sessionRef, ChatActionCallback(viewModel, 15))
                break
            }
            delayMillis = 60000L
        }
    }
}
