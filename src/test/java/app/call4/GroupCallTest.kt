package app.call4

import android.os.Looper
import app.chat2.ApiClient
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub

/** A group call: its members join the call's room with the grant the backend stand-in gives (LiveKit stand-in). */
@RunWith(RobolectricTestRunner::class)
class GroupCallTest {
    @Test
    fun twoMembersJoinTheRoomAndSeeEachOther() {
        BackendStub.start().use { stub ->
            val api = ApiClient(stub.baseUrl, OkHttpClient())
            val sessions = listOf("ayse", "bora").map { name ->
                api.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name").put("display_name", name.replaceFirstChar { it.uppercase() }))
                api.registerDevice("/v1/auth/login", "", JSONObject().put("username", name).put("password", "sifre-$name"))
            }
            val (ayse, bora) = sessions
            val group = api.createGroup(ayse.sessionId, "Ekip", listOf(bora.user.id), false)
            val callId = api.callApi("/v1/conversations/${group.id}/call-link", ayse.sessionId, "POST", JSONObject()).getString("call_id")

            val tiles = HashMap<String, List<GroupCallTile>>()
            for (session in sessions) {
                val grant = api.callApi("/v1/calls/sfu", session.sessionId, "POST", JSONObject().put("call_id", callId))
                val media = CallMediaManager(RuntimeEnvironment.getApplication(), { tiles[session.user.id] = it }, {}, {}, null)
                runBlocking { media.join(grant.getString("url"), grant.getString("token"), false, false) }
            }
            shadowOf(Looper.getMainLooper()).idle()

            // Each sees the other, and itself last.
            assertEquals(listOf(bora.user.id to false, ayse.user.id to true), tiles.getValue(ayse.user.id).map { it.id to it.local })
            assertEquals(listOf(ayse.user.id to false, bora.user.id to true), tiles.getValue(bora.user.id).map { it.id to it.local })
            assertEquals("Ayse", tiles.getValue(bora.user.id)[0].name)
        }
    }
}
