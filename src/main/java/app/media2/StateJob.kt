/*
 * Runs one suspending operation chosen by kind. The operations are toggling the registration-lock
 * PIN, fetching a conversation's video link data, starring or unstarring a message, and resolving
 * a media URL. Results and errors go back to the owner. Kind 0 switches to Dispatchers.Main for
 * this. Kinds 1 and 2 instead pass the receiver as the SessionEpochOwner to updateConversation or
 * applyUpdate.
 */
package app.media2

import app.actions.CaptureAction
import app.actions.ChatAction
import app.actions.ErrorMessageCoroutine
import app.chat2.ApiClient
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.Session
import app.chat2.SessionEpochOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Fields are read and cast per kind; unused ones may be null.
 */
class StateJob(
    val kind: Int,
    val owner: ChatViewModel,
    val account: Any?,
    val enable: Boolean,
    val payload: Any?,
    val state: Any?,
    val target: Any? = null,
) : suspend (CoroutineScope) -> Unit {

    /** The callers' form, with the continuation slot of the merged suspend lambda (always null). */
    constructor(owner: ChatViewModel, account: Session, target: Any?, enable: Boolean, completion: Any?, kind: Int) : this(kind, owner, account, enable, null, null, target)

    /** Launched as a job: its results are dropped once the account that started it is replaced. */
    override suspend fun invoke(scope: CoroutineScope) = run(owner.toSessionRef(account as Session))

    suspend fun run(receiver: Any?) {
        when (kind) {
            0 -> {
                val pin = payload as String; val userId = (account as Session).sessionId
                // PUT enables the lock and DELETE disables it, both sending the PIN. The state
                // receives the server's "enabled" flag, which is false if absent. Any exception is
                // shown as an error message on Main.
                try { val rsp = if (enable) owner.apiClient.callApi("/v1/me/reglock", userId, "PUT", ApiClient.buildJson("pin" to pin)) else owner.apiClient.callApi("/v1/me/reglock", userId, "DELETE", ApiClient.buildJson("pin" to pin)); withContext(Dispatchers.Main, ColumnSpec(state as RegLockState, rsp.optBoolean("enabled"), owner, null)) } catch (e: Exception) { withContext(Dispatchers.Main, ErrorMessageCoroutine(owner, e, null, 3) as suspend CoroutineScope.() -> Any?) }
            }
            1 -> {
                val chatId = (target as Conversation).id; val guest = enable; val holder = receiver as SessionEpochOwner
                // The action gets a JSON string with url, id, media set to "video", and guest. If
                // the server omits guest, the requested value is used.
                try { val loginObj = owner.apiClient.createCallLink((account as Session).sessionId, chatId, guest); owner.updateConversation(holder, chatId, ChatAction(owner, JSONObject().put("url", loginObj.optString("url")).put("media", "video").put("id", loginObj.optString("id")).put("guest", loginObj.optBoolean("guest", guest)).toString(), 6)) } catch (e: Exception) { owner.updateConversation(holder, chatId, ErrorMessageAction(owner, e, 9)) }
            }
            2 -> {
                val message = target as Message; val holder = receiver as SessionEpochOwner
                // The message id is path-encoded. PUT stars the message and DELETE unstars it. The
                // update carries the requested value, not anything read from the response.
                try { val api = owner.apiClient; val sessionId = (account as Session).sessionId; val messageId = message.id; val path = "/v1/messages/" + ApiClient.encodePathSegment(messageId) + "/star"; val starValue = enable; api.callApi(path, sessionId, if (starValue) "PUT" else "DELETE"); owner.applyUpdate(holder, CaptureAction(2, owner, message, starValue)) } catch (e: Exception) { owner.applyUpdate(holder, ErrorMessageAction(owner, e, 17)) }
            }
            else -> {
                // The held value is cleared first, so observers see null while resolving. When
                // enable is true, the payload URL is used unresolved.
                var mediaUrl = payload as String; val videoUri = state as androidx.compose.runtime.MutableState<String?>; videoUri.value = null; if (!enable) mediaUrl = owner.resolveMediaUrl(mediaUrl); videoUri.value = mediaUrl }
        }
    }
}
