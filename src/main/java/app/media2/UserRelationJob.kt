package app.media2

import app.chat2.ApiClient
import app.chat2.Session
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * A profile's relation button (ActionRunner kind 3), run for [session] on IO: by the [relation] the server gave
 * ("friend", "request_sent", "request_received", "none"), a friend is removed, a sent request withdrawn, a
 * received one accepted, and anyone else gets a request. The friends list reloads after; a failure is shown.
 */
class UserRelationJob(
    private val relation: String,
    private val owner: ChatViewModel,
    private val session: Session,
    private val userId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val api = owner.apiClient
        val token = session.sessionId
        val done = runCatching {
            when (relation) {
                "friend", "request_sent" -> api.callApi("/v1/friends/" + ApiClient.encodePathSegment(userId), token, "DELETE")
                "request_received" -> api.acceptFriendRequest(token, userId)
                else -> api.sendFriendRequest(token, userId, "", "")
            }
        }
        return owner.runOnMain(owner.toSessionRef(session)) {
            done.onSuccess { owner.loadContacts() }.onFailure { owner.showMessage(it.message ?: "İşlem yapılamadı") }
        }
    }
}
