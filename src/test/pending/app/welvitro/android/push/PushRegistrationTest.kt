package app.welvitro.android.push

import android.content.Context
import app.chat2.AccountStore
import app.chat2.ApiClient
import app.chat2.Slot
import app.chat2.State
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        ApiClient.baseUrlOverride = server.url("/").toString()
    }

    @After
    fun tearDown() {
        ApiClient.baseUrlOverride = null
        server.shutdown()
    }

    /** Signs a user in on a slot the way the app stores it: the auth reply in the slot's prefs. */
    private fun signIn(slot: Int, token: String, user: String, device: String) {
        val reply = JSONObject().put("access_token", token)
            .put("user", JSONObject().put("id", user)).put("device", JSONObject().put("id", device))
        app.getSharedPreferences("welvitro" + AccountStore.accountSuffix(slot), Context.MODE_PRIVATE)
            .edit().putString("session", reply.toString()).commit()
    }

    @Test
    fun newTokenIsRegisteredForEverySlotAndRetriedAfter503() {
        AccountStore.saveAccounts(app, State(0, listOf(Slot(0), Slot(1, "İş"))))
        signIn(0, "tok0", "u0", "d0")
        signIn(1, "tok1", "u1", "d1")
        server.enqueue(MockResponse().setResponseCode(503))
        server.enqueue(MockResponse().setResponseCode(200))
        server.enqueue(MockResponse().setResponseCode(200))
        // FCM hands out a new token.
        PushRegistration.onRegistered(app, "fcm-1")
        val first = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST /v1/push/subscribe HTTP/1.1", first.requestLine)
        assertEquals("Bearer tok0", first.getHeader("Authorization"))
        assertEquals("fcm-1", JSONObject(first.body.readUtf8()).getString("fcm"))
        assertEquals("Bearer tok1", server.takeRequest(5, TimeUnit.SECONDS)!!.getHeader("Authorization"))
        // The 503 is retried after 2 s.
        assertEquals("Bearer tok0", server.takeRequest(5, TimeUnit.SECONDS)!!.getHeader("Authorization"))
    }

    @Test
    fun badRequestIsNotRetried() {
        AccountStore.saveAccounts(app, State(0, listOf(Slot(0))))
        signIn(0, "tok9", "u9", "d9")
        server.enqueue(MockResponse().setResponseCode(400))
        PushRegistration.onRegistered(app, "fcm-2")
        assertEquals("Bearer tok9", server.takeRequest(5, TimeUnit.SECONDS)!!.getHeader("Authorization"))
        assertNull(server.takeRequest(3, TimeUnit.SECONDS))
    }
}
