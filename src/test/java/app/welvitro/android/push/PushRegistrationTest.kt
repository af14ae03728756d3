package app.welvitro.android.push

import android.app.Application
import android.content.Context
import app.chat2.AccountStore
import app.chat2.ApiClient
import app.chat2.SessionPrefs
import app.chat2.Slot
import app.chat2.State
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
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
import org.robolectric.annotation.Config

// A plain Application: the token reaches PushRegistration from the test (FCM's part), not from
// WelvitroApp's own Firebase fetch.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushRegistrationTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        ApiClient.baseUrlOverride = server.url("/").toString()
        // The host has no Android keystore: the encrypted session store is played by plain prefs.
        SessionPrefs.prefsCache["whyo.session.secure"] = app.getSharedPreferences("test.session", Context.MODE_PRIVATE)
    }

    @After
    fun tearDown() {
        ApiClient.baseUrlOverride = null
        SessionPrefs.prefsCache.remove("whyo.session.secure")
        server.shutdown()
    }

    /** Signs a user in on a slot the way the app stores it: the auth reply in the slot's prefs. */
    private fun signIn(slot: Int, token: String, user: String, device: String) {
        val reply = JSONObject().put("access_token", token)
            .put("user", JSONObject().put("id", user)).put("device", JSONObject().put("id", device))
        // The active slot's session lives in the encrypted store; other slots in their own file.
        val prefs = if (slot == AccountStore.getActiveSlot(app)) SessionPrefs.getEncryptedPrefs(app, "whyo.session.secure")
            else app.getSharedPreferences("welvitro" + AccountStore.accountSuffix(slot), Context.MODE_PRIVATE)
        prefs.edit().putString("session", reply.toString()).commit()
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

    @Test
    fun aSignedOutSessionIsUnregistered() {
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(
            app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("whyo").build(),
        )
        AccountStore.saveAccounts(app, State(0, listOf(Slot(0))))
        signIn(0, "tok5", "u5", "d5")
        PushRegistration.start(app as Application)
        // Signing out empties the slot's session: its push subscription is dropped on the server.
        SessionPrefs.getEncryptedPrefs(app, "whyo.session.secure").edit().remove("session").commit()
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("DELETE /v1/push/current/fcm HTTP/1.1", request.requestLine)
        assertEquals("Bearer tok5", request.getHeader("Authorization"))
    }
}
