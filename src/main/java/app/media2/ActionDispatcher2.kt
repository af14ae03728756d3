package app.media2

import androidx.compose.runtime.MutableState
import app.chat2.ApiClient
import app.chat2.JsonMappers

/**
 * kind picks the behaviour. 0 stores two strings, 3 creates a community, and any other kind
 * creates a bot. Content (ActionDispatcher2Rest.kt) renders only for kinds 1 and 2.
 */
class ActionDispatcher2(
    val nameState: MutableState<Any?>,
    val descState: MutableState<Any?>,
    val kind: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val u = p1 as String
                val selectedKind = p2 as String
                nameState.value = u
                descState.value = selectedKind
                Unit
            }
            3 -> {
                val api = p1 as ApiClient
                val token = p2 as String
                // Title, description and display name are trimmed, but the bot username is sent
                // exactly as stored.
                val title = (nameState.value as String).trim()
                val description = (descState.value as String).trim()
                val json = api.callApi(
                    "/v1/communities",
                    token,
                    "POST",
                    ApiClient.buildJson("title" to title, "description" to description)
                ).getJSONObject("community")
                JsonMappers.parseCommunity(json)
            }
            else -> {
                val api = p1 as ApiClient
                val token = p2 as String
                val username = nameState.value as String
                val displayName = (descState.value as String).trim()
                val json = api.callApi(
                    "/v1/bots",
                    token,
                    "POST",
                    ApiClient.buildJson("username" to username, "display_name" to displayName)
                ).getJSONObject("bot")
                JsonMappers.parseBot(json)
            }
        }
    }
}
