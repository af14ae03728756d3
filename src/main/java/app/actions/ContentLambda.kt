package app.actions

import androidx.compose.runtime.MutableState
import app.chat2.ApiClient
import app.chat2.Conversation
import app.chat2.JsonMappers
import org.json.JSONObject

/**
 * A request on (ApiClient, token), as the view model's sendCallAction runs it; kind 3 (ActionTask2 task 8) saves a
 * group's rules as the group panel's "Ayarlar" does: only admins post while [first] holds true, [second] is the slow
 * mode in seconds and [third] whether joins wait for approval. The answer is the group as the server now keeps it.
 */
class ContentLambda(
    private val conversation: Conversation,
    private val first: MutableState<Any?>,
    private val second: MutableState<Any?>,
    private val third: MutableState<Any?>,
    private val kind: Int,
) : (ApiClient, String) -> Conversation {
    override fun invoke(api: ApiClient, token: String): Conversation {
        val rules = JSONObject().put("send_policy", if (first.value == true) "admins" else "all")
            .put("slow_mode_sec", second.value as Int).put("join_approval", third.value == true)
        val answer = api.callApi(ApiClient.conversationPath(conversation.id) + "/settings", token, "POST", rules)
        return JsonMappers.parseConversation(answer.getJSONObject("conversation"))
    }
}
