package app.actions

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelStore
import app.chat2.ApiClient
import app.chat2.SessionPrefs
import app.compose.host.resetComposeMainDispatcher
import app.media2.ChatViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub

/** The privacy settings' choices (ChatActionHandler2 kinds 3 to 10, through the view model's setters) reach the server. */
@RunWith(RobolectricTestRunner::class)
class PrivacyChoiceTest {
    private lateinit var stub: BackendStub
    private lateinit var vm: ChatViewModel

    @After
    fun tearDown() {
        vm.signalingClient?.pause()
        ViewModelStore().apply { put("vm", vm) }.clear()
        ApiClient.baseUrlOverride = null
        stub.close()
    }

    private fun await(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        fail("zaman aşımı: $what (${vm.errorMessage.value})")
    }

    @Test
    fun readReceiptsOffAndLastSeenForNobodyAreSaved() {
        resetComposeMainDispatcher()
        stub = BackendStub.start()
        ApiClient.baseUrlOverride = stub.baseUrl
        val app = RuntimeEnvironment.getApplication() as Application
        SessionPrefs.prefsCache["whyo.session.secure"] = app.getSharedPreferences("whyo.session.test", 0)
        vm = ChatViewModel(app)
        vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", "ayse").put("password", "sifre-ayse"))
        vm.signIn("ayse", "sifre-ayse")
        await("giriş") { vm.currentSession() != null }
        vm.setReadReceipts(false)
        vm.setLastSeen("nobody")
        // The screen shows the choice at once; the server keeps it.
        assertEquals(false, vm.callStateFlow.value.readReceipts)
        val token = vm.currentSession()!!.sessionId
        await("sunucu") { vm.apiClient.callApi("/v1/me/privacy", token).getJSONObject("privacy").optString("last_seen") == "nobody" }
        assertEquals(false, vm.apiClient.callApi("/v1/me/privacy", token).getJSONObject("privacy").getBoolean("read_receipts"))
    }
}
