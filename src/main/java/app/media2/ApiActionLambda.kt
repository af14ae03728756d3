/*
 * Runs one of several session-bound API requests in a coroutine and hands the outcome to the chat
 * view model. The coroutine entry point turns the session into a scope reference with
 * toSessionRef. The caseId branch then calls repository.repository.callApi with session.sessionId,
 * parses the JSON through JsonMappers and posts a follow-up action via runOnMain with that scope.
 * A failure is either reported as an ErrorMessageAction carrying a per-branch code, or dropped so
 * that nothing is posted.
 */
package app.media2

import app.actions.ActionTask3
import app.actions.ChatAction
import app.actions.ChatViewModelAction
import app.chat2.RequestScope as ApiScope
import app.chat2.UserParseAdapter as FriendParser
import app.chat2.JsonMappers
import app.chat2.UserParseFunction as OutgoingRequestParser
import app.chat2.ParserFunction
import app.chat2.Session
import app.chat2.UserParseFunction2
import app.coroutines.SwitchTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// caseId selects which API request this task runs.
class ApiActionLambda(
    private val repository: ChatViewModel,
    private val session: Session,
    private val caseId: Int,
) : suspend (CoroutineScope) -> Any? {

    /** The callers' form, with the continuation slot of the merged suspend lambda (always null). */
    constructor(repository: ChatViewModel, session: Session, completion: Any?, caseId: Int) : this(repository, session, caseId)

    /** Run by launchOnIo: the results go to the UI only while [session] is still the signed-in one. */
    override suspend fun invoke(p1: CoroutineScope): Any? {
        // The scope reference is computed once per run and passed as Any?. Returning Unit
        // satisfies the Any? result of the function type.
        invoke(repository.toSessionRef(session) as Any?)
        return Unit
    }

    /**
     * Every branch except 7 casts scope to ApiScope before its try, so a value of another type
     * throws ClassCastException out of this method instead of becoming an error action.
     */
    suspend operator fun invoke(scope: Any?) {
        when (caseId) {
            0 -> {
                val arg = scope as ApiScope
                try {
                    // The response must hold a "user" object; if it is missing, getJSONObject
                    // throws and the catch treats it like a failed request.
                    val user = JsonMappers.parseUser(repository.repository.callApi("/v1/me/avatar", session.sessionId, method = "DELETE").getJSONObject("user"))
                    repository.runOnMain(arg, ProfileUpdateAction(repository, session, user, 0))
                } catch (e: Exception) {
                    repository.runOnMain(arg, ErrorMessageAction(repository, e, 7))
                }
            }
            1 -> {
                val arg = scope as ApiScope
                try {
                    // optString does not throw on a missing "payload", so only request failures
                    // reach the catch.
                    val payload = repository.repository.callApi("/v1/me/qr", session.sessionId, method = "GET").optString("payload")
                    repository.runOnMain(arg, ChatAction(repository, payload, 2))
                } catch (e: Exception) {
                    repository.runOnMain(arg, ErrorMessageAction(repository, e, 10))
                }
            }
            2 -> {
                val arg = scope as ApiScope
                try {
                    // The response body is never read; only success or an exception decides which
                    // action is posted.
                    repository.repository.callApi("/v1/me/backup", session.sessionId, "DELETE")
                    repository.runOnMain(arg, ChatViewModelAction(repository, 28))
                } catch (e: Exception) {
                    repository.runOnMain(arg, ErrorMessageAction(repository, e, 16))
                }
            }
            3 -> {
                val arg = scope as ApiScope
                try {
                    // On failure nothing at all is posted here, not even an error action.
                    val data = repository.repository.getBackupMeta(session.sessionId)
                    repository.runOnMain(arg, StateUpdateAction2(repository, data, 1))
                } catch (_: Exception) {
                }
            }
            4 -> {
                val arg = scope as ApiScope
                try {
                    // Parsing runs inside the try, so malformed JSON is reported through the same
                    // error action as a failed request.
                    repository.runOnMain(arg, ListReplaceAction(repository, JsonMappers.parseArray(repository.repository.callApi("/v1/calls", session.sessionId), "calls", ParserFunction(7)), 0))
                } catch (e: Exception) {
                    repository.runOnMain(arg, ErrorMessageAction(repository, e, 19))
                }
            }
            5 -> {
                val arg = scope as ApiScope
                // runCatching turns any failure, in the request or in the parsing, into null, and
                // the branch then posts nothing.
                val drafts = runCatching {
                    // Only elements that parsed to Pair<String, String> are kept, and toMap keeps
                    // the last value for a repeated key, e.g. [(a,x),(a,y)] gives {a=y}.
                    JsonMappers.parseArray(repository.repository.callApi("/v1/drafts", session.sessionId), "drafts", ParserFunction(6)).filterIsInstance<Pair<String, String>>().toMap()
                }.getOrNull()
                if (drafts != null) {
                    repository.runOnMain(arg, ActionTask3(drafts, repository, session, 14))
                }
            }
            6 -> {
                val arg = scope as ApiScope
                try {
                    val apiClient = repository.repository
                    val list = JsonMappers.parseArray(apiClient.callApi("/v1/friends", session.sessionId), "friends", FriendParser)
                    // The requests endpoint is fetched once, and the "incoming" array is parsed
                    // from that single response.
                    val requests = apiClient.callApi("/v1/friends/requests", session.sessionId)
                    val list2 = JsonMappers.parseArray(requests, "incoming", UserParseFunction2)
                    JsonMappers.parseArray(requests, "outgoing", OutgoingRequestParser)
                    repository.runOnMain(arg, ActionTask3(repository, list, list2, 15))
                } catch (e: Exception) {
                    repository.runOnMain(arg, ErrorMessageAction(repository, e, 20))
                }
            }
            7 -> {
                // optJSONObject yields null when "plus" is absent, so a missing section and a
                // failed request both skip the whole branch.
                val plus = runCatching {
                    repository.repository.callApi("/v1/me", session.sessionId).optJSONObject("plus")
                }.getOrNull()
                if (plus != null) {
                    if (repository.parseAccountInfo(plus).isCredentialsSet) {
                        // A failed fetch falls back to an empty list, so onCaptchaItemsLoaded
                        // still runs on the main dispatcher.
                        val items = runCatching { repository.getCaptchaClient().fetchItems() }.getOrDefault(emptyList())
                        withContext(Dispatchers.Main) { repository.onCaptchaItemsLoaded(items) }
                        // close runs after the items are delivered, and any failure it raises is
                        // swallowed.
                        runCatching { repository.getCaptchaClient().close() }
                    } else {
                        // This branch switches to Main with withContext instead of runOnMain and
                        // never reads scope.
                        withContext(Dispatchers.Main) { repository.setCaptchaClient(null) }
                    }
                }
            }
            8 -> {
                val arg = scope as ApiScope
                try {
                    // Any failure here, including a missing "privacy" key, is silently ignored.
                    repository.runOnMain(arg, PrivacySaveAction(repository, JsonMappers.parsePrivacySettings(repository.repository.callApi("/v1/me/privacy", session.sessionId).getJSONObject("privacy")), 0))
                } catch (_: Exception) {
                }
            }
            9 -> {
                val arg = scope as ApiScope
                val stars = runCatching {
                    // Uses the same pair filtering and last-key-wins map building as the drafts
                    // branch.
                    JsonMappers.parseArray(repository.repository.callApi("/v1/stars", session.sessionId), "stars", ParserFunction(5)).filterIsInstance<Pair<String, String>>().toMap()
                }.getOrNull()
                if (stars != null) {
                    repository.runOnMain(arg, SwitchTask(25, repository, stars))
                }
            }
            10 -> {
                val arg = scope as ApiScope
                try {
                    repository.runOnMain(arg, ListReplaceAction(repository, JsonMappers.parseArray(repository.repository.callApi("/v1/statuses", session.sessionId), "statuses", ParserFunction(8)), 1))
                } catch (e: Exception) {
                    repository.runOnMain(arg, ErrorMessageAction(repository, e, 22))
                }
            }
            else -> {
                // Any caseId outside 0 to 10, negatives included, lands here and sends a POST for
                // the saved conversation.
                val arg = scope as ApiScope
                try {
                    val conversation = JsonMappers.parseConversation(repository.repository.callApi("/v1/conversations/saved", session.sessionId, method = "POST").getJSONObject("conversation"))
                    repository.runOnMain(arg, ChatStateUpdater(repository, conversation, 5))
                } catch (e: Exception) {
                    repository.runOnMain(arg, ErrorMessageAction(repository, e, 26))
                }
            }
        }
    }
}
