package app.actions

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelStore
import app.chat2.ApiClient
import app.chat2.SessionPrefs
import app.chatui.ChatOperationAction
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

/** The chat menu's theme item: ComposeLambda kind 7 posts the next wallpaper theme for everyone in the chat. */
@RunWith(RobolectricTestRunner::class)
class ChatThemeTest {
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
    fun theMenusThemeItemGivesTheChatTheNextThemeOnTheServer() {
        resetComposeMainDispatcher()
        stub = BackendStub.start()
        ApiClient.baseUrlOverride = stub.baseUrl
        val app = RuntimeEnvironment.getApplication() as Application
        SessionPrefs.prefsCache["whyo.session.secure"] = app.getSharedPreferences("whyo.session.test", 0)
        vm = ChatViewModel(app)
        fun addUser(name: String) = vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name")).getString("id")
        val ayse = addUser("ayse")
        addUser("bora")
        val bora = vm.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "bora").put("password", "sifre-bora"))
        vm.apiClient.openDirectConversation(bora.sessionId, ayse, false)
        vm.signIn("ayse", "sifre-ayse")
        await("sohbet") { vm.conversations.isNotEmpty() }
        val menuOpen = mutableStateOf<Any?>(true) as MutableState<Any?>
        ChatOperationAction(vm, vm.conversations[0], menuOpen, 8)()
        // The chat had the default theme (""); the next one is "ocean", and Bora's copy of the chat has it too.
        await("tema") { vm.conversations[0].theme == "ocean" }
        assertEquals(false, menuOpen.value)
        val seen = vm.apiClient.callApi("/v1/conversations", bora.sessionId).getJSONArray("conversations").getJSONObject(0)
        assertEquals("ocean", seen.getString("theme"))
    }
}
