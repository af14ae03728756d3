/*
 * Runs one chat-account action, chosen by kind, as a suspend function that is handed a
 * CoroutineScope. Each branch calls owner.api with the account's sessionId and targetId. It then
 * posts a success or failure action through owner.runOnUi, using the RequestScope built before the
 * switch. Kinds 11 and 12 wait before their request, and kinds 10 to 12 rethrow
 * CancellationException instead of reporting it. Kind 7 posts nothing when it succeeds, and the
 * default branch drops its failures.
 */
package app.media2

import app.actions.ChatAction
import app.actions.ChatTask
import app.actions.ChatViewModelAction
import app.chat2.ApiClient
import app.chat2.ApiException
import app.chat2.ParserFunction
import app.chat2.RequestScope
import app.chat2.Session
import app.chat2.parseConversation
import app.chat2.parseArray as parseList
import app.crypto.Crypto
import app.ui.ResultListAction

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * A background action of [owner] for [account] on [targetId], selected by [kind].
 * Results and errors are handed back to the view model through its UI callbacks.
 */
class AccountActionJob(
    val owner: ChatViewModel,
    val account: Session,
    val targetId: String,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The callers' form, with the continuation slot of the merged suspend lambda (always null). */
    constructor(owner: ChatViewModel, account: Session, targetId: String, completion: Any?, kind: Int) : this(owner, account, targetId, kind)

    /**
     * Each branch ends by posting at most one UI action; the numeric argument of each posted
     * action selects what the owner shows.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Results go to the UI only while the account that started the job is still signed in.
        val scope: RequestScope = owner.toSessionRef(account)
        // Any kind outside 0 to 12, including negative values, falls to the else branch.
        when (kind) {
            0 -> {
                try {
                    // targetId goes in the second argument, with empty strings elsewhere; kind 2
                    // passes it in the third argument instead.
                    owner.api.sendFriendRequest(account.sessionId, targetId, "", "")
                    owner.runOnUi(scope, ChatViewModelAction(owner, 16))
                } catch (e: Exception) {
                    // Error code 0 is also used by kind 9, so both failures report the same way.
                    owner.runOnUi(scope, ErrorMessageAction(owner, e, 0))
                }
            }
            1 -> {
                try {
                    // targetId is encoded as one path segment, so characters such as a slash
                    // cannot change the URL path.
                    val json = owner.api.callApi(
                        "/v1/invites/${ApiClient.encodePathSegment(targetId)}/join",
                        account.sessionId,
                        "POST",
                    ).optJSONObject("conversation")
                    // A response with no "conversation" object, or one that parses to null, both
                    // go to action 17, and the early return keeps ChatStateUpdater from ever
                    // getting null.
                    val conversation = if (json != null) parseConversation(json) else null
                    if (conversation == null) {
                        owner.runOnUi(scope, ChatViewModelAction(owner, 17))
                        return
                    }
                    owner.runOnUi(scope, ChatStateUpdater(owner, conversation, 0))
                } catch (e: Exception) {
                    owner.runOnUi(scope, ErrorMessageAction(owner, e, 1))
                }
            }
            2 -> {
                try {
                    owner.api.sendFriendRequest(account.sessionId, "", targetId, "")
                    owner.runOnUi(scope, ChatViewModelAction(owner, 18))
                } catch (e: Exception) {
                    owner.runOnUi(scope, ErrorMessageAction(owner, e, 2))
                }
            }
            3 -> {
                try {
                    owner.api.blockUser(account.sessionId, targetId)
                    owner.runOnUi(scope, ChatAction(owner, targetId, 1))
                } catch (e: Exception) {
                    owner.runOnUi(scope, ErrorMessageAction(owner, e, 5))
                }
            }
            4 -> {
                val user = account.user
                try {
                    // The server clear runs first, so if it throws, neither the contact store nor
                    // the cached copy is touched.
                    owner.api.callApi(ApiClient.conversationPath(targetId) + "/clear", account.sessionId, "POST")
                    owner.contactStore.deleteConversation(user.id, targetId)
                    // Clearing the cached copy is best effort
                    runCatching { owner.chatDao.clearConversation(user.id, targetId) }
                    owner.runOnUi(scope, ChatAction(owner, targetId, 3))
                } catch (e: Exception) {
                    owner.runOnUi(scope, ErrorMessageAction(owner, e, 15))
                }
            }
            // Works like kind 1 on the channels path, with codes 29 for no conversation, 4 for
            // success and 18 for errors.
            5 -> {
                try {
                    val json = owner.api.callApi(
                        "/v1/channels/" + ApiClient.encodePathSegment(targetId) + "/join",
                        account.sessionId,
                        "POST",
                    ).optJSONObject("conversation")
                    val conversation = if (json != null) parseConversation(json) else null
                    if (conversation == null) {
                        owner.runOnUi(scope, ChatViewModelAction(owner, 29))
                        return
                    }
                    owner.runOnUi(scope, ChatStateUpdater(owner, conversation, 4))
                } catch (e: Exception) {
                    owner.runOnUi(scope, ErrorMessageAction(owner, e, 18))
                }
            }
            6 -> {
                try {
                    // The POST sends no body, and success is shown by ChatAction with code 5.
                    owner.api.callApi(ApiClient.conversationPath(targetId) + "/unread", account.sessionId, "POST")
                    owner.runOnUi(scope, ChatAction(owner, targetId, 5))
                } catch (e: Exception) {
                    owner.runOnUi(scope, ErrorMessageAction(owner, e, 23))
                }
            }
            7 -> {
                try {
                    // The body is the JSON object {"muted": true}.
                    owner.api.callApi(
                        "${ApiClient.conversationPath(targetId)}/mute",
                        account.sessionId,
                        "POST",
                        ApiClient.buildJson("muted" to true),
                    )
                } catch (e: Exception) {
                    // Only failure reaches the UI; a successful mute posts nothing.
                    owner.runOnUi(scope, ErrorMessageAction(owner, e, 24))
                }
            }
            8 -> {
                try {
                    // The fetched details are handed to ChatTask along with targetId.
                    val details = owner.api.getInvite(account.sessionId, targetId)
                    owner.runOnUi(scope, ChatTask(details, owner, targetId, 17))
                } catch (e: Exception) {
                    // This failure path passes no exception, so the UI gets callback 0 with no
                    // error detail.
                    owner.runOnUi(scope, ChatActionCallback(owner, 0))
                }
            }
            9 -> {
                try {
                    // Unlike the other calls, this uses DELETE on the friend resource named by
                    // targetId.
                    owner.api.callApi("/v1/friends/" + ApiClient.encodePathSegment(targetId), account.sessionId, "DELETE")
                    owner.runOnUi(scope, ChatActionCallback(owner, 3))
                } catch (e: Exception) {
                    owner.runOnUi(scope, ErrorMessageAction(owner, e, 0))
                }
            }
            10 -> {
                // The same token is used for both the backup download and the later reload.
                val token = account.sessionId
                try {
                    val keyData = owner.api.downloadBackup(token)
                    // In this branch targetId is not an id; it is the second input to the key
                    // derivation.
                    val key = Crypto.derive(keyData, targetId)
                    val userId = account.user.id
                    // keyGate gets three view-model actions and the ChatTask that holds the
                    // derived key; if it returns false, the job ends without a reload or callback
                    // 5.
                    if (!owner.keyGate.run(
                            scope,
                            ChatViewModelAction(owner, 15),
                            ChatViewModelAction(owner, 13),
                            ChatViewModelAction(owner, 14),
                            ChatTask(owner, key, userId, 8),
                        )
                    ) {
                        return
                    }
                    try {
                        // The reload runs only after the gate passes, and its exception is caught
                        // here so the success callback still follows.
                        owner.reloadAccount(token)
                    } catch (e: Exception) {
                        // A failed reload does not fail the action
                    }
                    owner.runOnUi(scope, ChatActionCallback(owner, 5))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    owner.runOnUi(scope, ErrorMessageAction(owner, e, 3))
                }
            }
            11 -> {
                // delay can be cancelled, so a job cancelled within 200 ms never sends the search
                // request.
                delay(200L)
                try {
                    // Reads the "channels" array from the response and turns each element with
                    // ParserFunction(1).
                    val channels = parseList(
                        owner.api.callApi("/v1/channels?q=" + ApiClient.encodePathSegment(targetId), account.sessionId),
                        "channels",
                        ParserFunction(1),
                    )
                    // Code 2 tells ListReplaceAction which list to replace with the channels.
                    owner.runOnUi(scope, ListReplaceAction(owner, channels, 2))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    owner.runOnUi(scope, ChatActionCallback(owner, 7))
                }
            }
            12 -> {
                delay(350L)
                try {
                    // Only the network call moves to the IO dispatcher; posting the results
                    // happens back in the calling context.
                    val results = withContext(Dispatchers.IO) { gifSearchRequest(owner, account, targetId) }
                    owner.runOnUi(scope, ResultListAction(29, owner, results))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: ApiException) {
                    // This handler comes before the general Exception one, so API failures get
                    // ApiErrorAction while other failures reach callback 8.
                    owner.runOnUi(scope, ApiErrorAction(0, owner, e))
                } catch (e: Exception) {
                    owner.runOnUi(scope, ChatActionCallback(owner, 8))
                }
            }
            else -> {
                // Marks the status targetId as viewed; success posts ChatAction code 8, and any
                // failure is dropped with no UI action.
                try {
                    owner.api.callApi(
                        "/v1/statuses/" + ApiClient.encodePathSegment(targetId) + "/view",
                        account.sessionId,
                        "POST",
                    )
                    owner.runOnUi(scope, ChatAction(owner, targetId, 8))
                } catch (e: Exception) {
                    // Failures are ignored
                }
            }
        }
    }
}
