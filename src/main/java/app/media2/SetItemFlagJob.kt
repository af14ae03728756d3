/*
 * Sends a POST that sets an archive flag (mode 0) or a pin flag (any other mode) on a conversation
 * for the current session. It then posts a follow-up action to the main thread through the
 * repository, tied to owner. Any exception from the request or from posting is reported as an
 * ErrorMessageAction carrying code 4 or 27, chosen by mode.
 */
package app.media2

import app.chat2.ApiClient
import app.chat2.Session
import app.chat2.SessionEpochOwner

class SetItemFlagJob(private val repository: ChatViewModel, private val session: Session, private val itemId: String, private val value: Boolean, private val mode: Int) {
    suspend operator fun invoke(owner: SessionEpochOwner) {
        // The error code is chosen before the request so the catch block can use it.
        val fail = if (mode == 0) 4 else 27
        try {
            val api = repository.api
            if (mode == 0) {
                api.callApi(ApiClient.conversationPath(itemId) + "/archive", session.sessionId, "POST", ApiClient.buildJson("archived" to value))
            } else {
                api.callApi(ApiClient.conversationPath(itemId) + "/pin", session.sessionId, "POST", ApiClient.buildJson("pinned" to value))
            }
            // This is posted inside the try, so a failure here is also reported through
            // ErrorMessageAction.
            repository.runOnMain(owner, ClearChatAction(repository, itemId, value, if (mode == 0) 0 else 1))
        } catch (error: Exception) {
            repository.runOnMain(owner, ErrorMessageAction(repository, error, fail))
        }
    }
}
