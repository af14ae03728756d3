/*
 * Bundles the room's requests into one two-argument function, chosen by kind. For the network
 * kinds, p1 must be an ApiClient and p2 a String, which becomes callApi's second argument. The
 * room id builds the request path, and JsonMappers turns the JSON reply into objects.
 */
package app.media2

import androidx.compose.material3.Text
import app.chat2.ApiClient
import app.chat2.Conversation
import app.chat2.ParserFunction
import app.chat2.UserParseFunction
import app.chat2.UserParserAlt
import app.chat2.JsonMappers
import app.chat2.ApiClient.Companion.buildJson
import app.chat2.ApiClient.Companion.conversationPath

/** Oda API çağrıları (ses, katılım, yasaklar, yönetim kaydı, üyeler) ve genel adres etiketi. */
internal class RoomApiCall(private val p: Conversation, private val kind: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // Sends the inverse of voiceLive, so each call toggles voice and returns the updated
        // conversation parsed from the reply.
        0 -> JsonMappers.parseConversation((p1 as ApiClient).callApi(conversationPath(p.id)+"/voice",p2 as String,"POST",buildJson("live" to !p.voiceLive)).getJSONObject("conversation"))
        1 -> (p1 as ApiClient).callApi(conversationPath(p.id)+"/request/accept",p2 as String,"POST")
        // Join requests and bans both read a "users" array, but each uses a different parser.
        2 -> JsonMappers.parseArray((p1 as ApiClient).callApi(conversationPath(p.id)+"/join-requests",p2 as String),"users",UserParserAlt)
        3 -> JsonMappers.parseArray((p1 as ApiClient).callApi(conversationPath(p.id)+"/bans",p2 as String),"users",UserParseFunction)
        // Kind 4 is a composable: p1 is the composer; only the channel flag picks the wording.
        4 -> u2.q_2.call(p1 as androidx.compose.runtime.Composer, 0) { Text(if(p.channel)"Herkese açık adres (boşsa özel kanal)" else "Herkese açık adres (boşsa özel grup)") }
        // Admin log entries come from the "log" array. Any kind outside 0 to 5, negative values
        // included, falls through to the members request.
        5 -> JsonMappers.parseArray((p1 as ApiClient).callApi(conversationPath(p.id)+"/admin-log",p2 as String),"log",ParserFunction(3))
        else -> JsonMappers.parseArray((p1 as ApiClient).callApi(conversationPath(p.id)+"/members",p2 as String),"members",UserParseFunction)
    }
}
