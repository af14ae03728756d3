package app.media2

import android.app.Application
import app.chat2.ApiClient
import app.chat2.Session
import app.chat2.SessionPrefs
import app.compose.host.await
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.BackendStub

/** The account and chat jobs (AccountActionJob, StateJob and their result actions) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private lateinit var stub: BackendStub
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        stub = BackendStub.start()
        ApiClient.baseUrlOverride = stub.baseUrl
        val app = RuntimeEnvironment.getApplication() as Application
        SessionPrefs.prefsCache["whyo.session.secure"] = app.getSharedPreferences("whyo.session.test", 0)
        vm = ChatViewModel(app)
    }

    @After
    fun tearDown() {
        vm.signalingClient?.pause()
        ApiClient.baseUrlOverride = null
        stub.close()
    }

    private fun addUser(name: String): String =
        vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name")).getString("id")

    private fun login(name: String): Session =
        vm.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", name).put("password", "sifre-$name"))

    private fun signIn(name: String): Session {
        vm.signIn(name, "sifre-$name")
        await("giriş") { vm.getActiveCall() != null }
        return vm.getActiveCall()!!
    }

    @Test
    fun aPrivacyChoiceIsSavedOnTheServer() {
        addUser("ayse")
        val session = signIn("ayse")
        vm.setReadReceipts(false)
        // The server's answer comes back through PrivacySaveAction, which reports the save.
        await("gizlilik kaydı") { vm.statusMessage.value == "Gizlilik kaydedildi" }
        assertFalse(vm.callStateFlow.value.readReceipts)
        assertFalse(vm.apiClient.callApi("/v1/me/privacy", session.sessionId).getJSONObject("privacy").getBoolean("read_receipts"))
    }
}
