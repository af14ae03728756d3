package app.media2

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import app.chat2.ApiClient
import app.chat2.JsonMappers
import app.chat2.SessionPrefs
import app.compose.host.await
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.BackendStub

/** A bot's new token and its deletion (ListenerRegistrar), on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BotTokenTest {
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

    @Test
    fun renewsTheTokenThenDeletesTheBot() {
        vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", "ayse").put("password", "sifre-ayse"))
        vm.signIn("ayse", "sifre-ayse")
        await("giriş") { vm.getActiveCall() != null }
        val token = vm.getActiveCall()!!.sessionId
        val bot = JsonMappers.parseBot(vm.apiClient.callApi("/v1/bots", token, "POST", JSONObject().put("username", "havabot")).getJSONObject("bot"))

        // Kind 0: the new token, paired with the bot's name, for the screen to show.
        val shown = mutableStateOf<Any?>(null)
        ListenerRegistrar(vm, bot, shown, 0).invoke()
        await("yeni anahtar") { shown.value != null }
        assertEquals(Pair("havabot", stub.state.bots[bot.id]!!.getString("token")), shown.value)

        // Kind 1: deleted, then the list of the user's bots loaded again (now empty).
        val bots = mutableStateOf<Any?>(null)
        ListenerRegistrar(vm, bot, bots, 1).invoke()
        await("silme") { bots.value == emptyList<Any>() }
        assertEquals(0, stub.state.bots.size)
    }
}
