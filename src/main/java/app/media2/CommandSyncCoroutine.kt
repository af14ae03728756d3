/*
 * Runs one of three conversation tasks chosen by variant on a background scope, then applies
 * results through runOnMain. Variant 0 loads the conversation's bot commands into
 * botCommandsCache, and variant 1 clears the chat and unfriends its peer. Other variants turn on
 * one-day disappearing messages. API errors in variant 1 and the other variants become a snackbar
 * message, while variant 0 caches an empty list instead.
 */
package app.media2

import androidx.lifecycle.viewModelScope
import app.chat2.ApiClient
import app.chat2.Conversation
import app.chat2.JsonMappers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommandSyncCoroutine(
    val viewModel: ChatViewModel,
    val session: app.chat2.Session,
    val conversation: Conversation,
    continuation: Any?,
    val variant: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> {
                val conv = conversation
                val commands: List<Any> = try {
                    val api = viewModel.apiClient
                    val accountId = session.sessionId
                    // Each entry needs a command string, while the description is optional. Any
                    // failure, including a malformed response, yields an empty list.
                    JsonMappers.parseArray(api.callApi(ApiClient.conversationPath(conv.id) + "/bot-commands", accountId), "commands") { BotCommand(it.getString("command"), it.optString("description")) }
                } catch (notify: kotlin.Throwable) {
                    emptyList()
                }
                viewModel.runOnMain(scope) {
                    // The cache is keyed by conversation id and written on the main thread, so an
                    // empty result also overwrites an earlier list.
                    viewModel.botCommandsCache[conv.id] = commands
                }
                return
            }
            1 -> {
                try {
                    val api = viewModel.apiClient
                    api.removeConversation(session.sessionId, conversation.id, conversation.peer?.id)
                    viewModel.runOnMain(scope) {
                        viewModel.refresh()
                    }
                } catch (e: java.lang.Exception) {
                    viewModel.runOnMain(scope) {
                        viewModel.viewModelScope.launch { viewModel.snackbar.showSnackbar(JsonMappers.errorMessage(e, "İşlem başarısız")) }
                    }
                }
                return
            }
            else -> {
                try {
                    val api = viewModel.apiClient
                    val accountId = session.sessionId
                    val path = ApiClient.conversationPath(conversation.id) + "/disappear"
                    // 86400 seconds is one day; the same value is written to the local copy below.
                    api.callApi(path, accountId, "POST", ApiClient.buildJson("seconds" to 86400))
                    viewModel.runOnMain(scope) {
                        val conversationId = conversation.id
                        // The local list gets the new timer at once instead of waiting for
                        // refresh.
                        viewModel.conversations.replaceAll {
                        if (it.id == conversationId) it.copy(disappearSec = 86400) else it
                    }
                        viewModel.refresh()
                    }
                    return
                } catch (e: java.lang.Exception) {
                    viewModel.runOnMain(scope) {
                        viewModel.viewModelScope.launch { viewModel.snackbar.showSnackbar(JsonMappers.errorMessage(e, "İşlem başarısız")) }
                    }
                    return
                }
            }
        }
    }
}

/** Deletes the chat for this user and, when it has a peer, removes that person from the friends. */
fun ApiClient.removeConversation(token: String, conversationId: String, peerId: String?) {
    // Clearing runs first; if it throws, the friend removal is skipped and the error reaches the
    // caller.
    callApi(ApiClient.conversationPath(conversationId) + "/clear", token, "POST")
    // The peer id is encoded as a path segment; a chat without a peer is only cleared.
    if (peerId != null) callApi("/v1/friends/" + ApiClient.encodePathSegment(peerId), token, "DELETE")
}
