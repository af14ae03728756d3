/*
 * Runs one API call for a user in a conversation, chosen by mode: 0 answers the join request with
 * false, 1 sends DELETE to that user's bans path, and any other mode answers with true and then
 * fetches the conversation.
 */
package app.media2

import app.chat2.ApiClient
import app.chat2.Conversation
import app.chat2.User

class ApiCallAction(
    val chatRef: Conversation,
    val userRef: User,
    val mode: Int
) : Function2<ApiClient, String, Any?> {
    override fun invoke(api: ApiClient, token: String): Any? {
        return when (mode) {
            0 -> api.answerJoinRequest(token, chatRef.id, userRef.id, false)
            1 -> api.callApi(ApiClient.conversationPath(chatRef.id) + "/bans/" + ApiClient.encodePathSegment(userRef.id), token, "DELETE")
            else -> {
                api.answerJoinRequest(token, chatRef.id, userRef.id, true)
                api.getConversation(token, chatRef.id)
            }
        }
    }
}
