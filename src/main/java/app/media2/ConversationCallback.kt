package app.media2

import app.chat2.ApiClient
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.User

/**
 * A group request that ChatViewModel.requestAction runs off the main thread with the API client and
 * the session token. Kind 3 loads the group's banned users (ChatUpdateAction's refresh after an unban).
 */
class ConversationCallback(private val conversation: Conversation?, private val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(api: Any?, token: Any?): Any? {
        val chat = conversation ?: return emptyList<User>()
        return when (kind) {
            3 -> {
                val list = (api as ApiClient).callApi(ApiClient.conversationPath(chat.id) + "/bans", token as String).optJSONArray("users")
                List(list?.length() ?: 0) { JsonMappers.parseUser(list!!.getJSONObject(it)) }
            }
            else -> throw IllegalArgumentException("ConversationCallback kind $kind")
        }
    }
}
