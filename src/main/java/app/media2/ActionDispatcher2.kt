/*
 * A two-argument function object whose behaviour is picked by kind. Kind 0 stores its two string
 * arguments into the shared states. Kind 3 posts a new community built from those states, and any
 * other kind posts a new bot. Both posts return the parsed result. Content draws a button for
 * kinds 1 and 2. The two MutableState fields are the only state; a submit reads whatever a kind-0
 * call or other code last wrote there.
 */
package app.media2

import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.chat2.ApiClient
import app.chat2.JsonMappers
import media.BootstrapStreamJob
import media.DecryptJob

/**
 * The same two states serve every kind, so their contents depend on kind: invoke casts both to
 * String, while Content for kind 1 casts descState to Boolean.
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
                // The title and description are trimmed before sending, but the bot username read
                // at 43 is sent exactly as stored.
                val title = (nameState.value as String).trim()
                val description = (descState.value as String).trim()
                val json = api.callApi(
                    "/v1/communities",
                    token,
                    "POST",
                    ApiClient.buildJson("title" to title, "description" to description)
                ).getJSONObject("community")
                // The result is the "community" object from the POST response, mapped by
                // JsonMappers.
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

    @Composable
    fun Content() {
        when (kind) {
            1 -> {
                // The button is enabled only while descState holds false.
                val enabled = !(descState.value as Boolean)
                // The handler is remembered with nameState as its key, so it is rebuilt only when
                // a different state object is passed in.
                val onClick = remember(nameState) { BootstrapStreamJob(29, nameState) }
                Button(
                    onClick = onClick,
                    enabled = enabled,
                    content = MediaComposables.toggleButtonContent
                )
            }
            2 -> {
                val onClick = remember { DecryptJob(nameState, descState, 1) }
                Button(
                    onClick = onClick,
                    content = MediaComposables.confirmButtonContent
                )
            }
        }
    }
}
