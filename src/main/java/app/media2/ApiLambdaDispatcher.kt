/*
 * A two-argument function object whose `kind` picks the action. Kind 0 renders NavHost with a
 * Composer. Kind 1 joins a number and a text. Kinds 2 and 3 fetch bots or communities for a
 * session and parse them. Any other kind fetches sticker packs.
 */
package app.media2

import androidx.compose.runtime.Composer
import u2.x_2
import app.chat2.ApiClient
import app.chat2.JsonMappers

class ApiLambdaDispatcher(private val kind: Int) : (Any, Any) -> Any {
    // Callers pass a second, unused argument.
    constructor(kind: Int, unused: Any?) : this(kind)

    override fun invoke(arg0: Any, arg1: Any): Any {
        return when (kind) {
            0 -> {
                NavHost(x_2.w(1), arg0 as Composer)
                Unit
            }
            1 -> {
                // For example, 7 and "abc" give "7-abc".
                val number = arg0 as Int
                val text = arg1 as String
                "$number-$text"
            }
            2 -> {
                val client = arg0 as ApiClient
                val session = arg1 as String
                // The first argument must be the client and the second the session string, or the
                // casts throw.
                val responseArray = client.callApi("/v1/bots", session)
                JsonMappers.parseArray(responseArray, "bots") { JsonMappers.parseBot(it) }
            }
            3 -> {
                val client = arg0 as ApiClient
                val session = arg1 as String
                val responseArray = client.callApi("/v1/communities", session)
                JsonMappers.parseArray(responseArray, "communities") { JsonMappers.parseCommunity(it) }
            }
            else -> {
                val client = arg0 as ApiClient
                val session = arg1 as String
                val responseArray = client.callApi("/v1/sticker-packs", session)
                JsonMappers.parseArray(responseArray, "packs") { JsonMappers.parsePack(it) }
            }
        }
    }
}
