/*
 * Builds a function object that takes an ApiClient and a token, POSTs the current flag value to
 * one conversation endpoint and returns the Conversation parsed from the reply. Kind 0 targets the
 * forum route, and every other kind targets the protect route.
 */
package app.media2

import androidx.compose.runtime.MutableState
import app.chat2.ApiClient
import app.chat2.Conversation
import app.chat2.JsonMappers

class ConversationFlagUpdater(
    private val conversation: Conversation,
    private val flag: MutableState<Boolean>,
    private val kind: Int,
) : (ApiClient, String) -> Conversation {
    /**
     * flag.value is read at call time, not at construction, so the latest toggle state is sent. If
     * the reply has no "conversation" object, getJSONObject throws to the caller.
     */
    override operator fun invoke(w: ApiClient, s: String): Conversation {
        return when (kind) {
            0 -> {
                val value = flag.value
                w.callApi(
                    route = "${ApiClient.conversationPath(conversation.id)}/forum",
                    token = s,
                    method = "POST",
                    body = ApiClient.buildJson("forum" to value),
                )
                    .getJSONObject("conversation")
                    .let { JsonMappers.parseConversation(it) }
            }
            else -> {
                // Same request shape as kind 0, but with the protect path and body key.
                val value = flag.value
                w.callApi(
                    route = "${ApiClient.conversationPath(conversation.id)}/protect",
                    token = s,
                    method = "POST",
                    body = ApiClient.buildJson("protect" to value),
                )
                    .getJSONObject("conversation")
                    .let { JsonMappers.parseConversation(it) }
            }
        }
    }
}
