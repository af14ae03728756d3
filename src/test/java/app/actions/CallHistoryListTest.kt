package app.actions

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.TestBackend
import app.compose.host.await as awaitMainLooper
import app.compose.host.frame
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import app.media2.ChatViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The calls list (ChatActionHandler2 kind 2 with call.ui.CallItemSlot's row) over the backend stand-in's call log. */
@RunWith(RobolectricTestRunner::class)
class CallHistoryListTest {
    /**
     * Rebuilt for each test in setUp and closed in tearDown.
     */
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        // Runs before the backend and view model are made, so each test starts on a reset Compose
        // main dispatcher.
        resetComposeMainDispatcher()
        backend = TestBackend()
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Polls [done] under the label [what], running a Compose frame between checks.
     */
    private fun await(what: String, done: () -> Boolean) = awaitMainLooper(what, step = ::frame, done = done)

    /**
     * Flattens every Text value of every semantics node in the window, in node order; nodes
     * without text add nothing.
     */
    private fun texts(): List<String> = windowNodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    @Test
    fun aMissedVideoCallShowsWithItsPeerInTheCallsList() {
        val ayse = backend.addUser("ayse")
        backend.addUser("bora", "Bora Demir")
        val bora = backend.login("bora")
        // Bora's session opens the direct chat before Ayşe signs in, so the chat is already there
        // when her list loads.
        vm.apiClient.openDirectConversation(bora.sessionId, ayse, false)
        vm.signIn("ayse", "sifre-ayse")
        await("sohbet ve soket") { vm.conversations.isNotEmpty() && vm.connectedState.value }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The handler's result is cast to LazyColumn's list-content type; the cast can't be
        // checked at runtime, hence the suppression.
        @Suppress("UNCHECKED_CAST")
        activity.setContent { LazyColumn(content = ChatActionHandler2(vm, 2) as LazyListScope.() -> Unit) }
        assertTrue(texts().toString(), "Henüz arama yok" in texts())

        // Ayşe rings Bora with video and hangs up before he answers: the backend logs a missed call.
        val call = JSONObject().put("call_id", "arama-1").put("conversation_id", vm.conversations[0].id).put("media", "video")
        // The invite and the hangup carry the same call_id, so the call ends before it is
        // answered.
        assertTrue(vm.signalingClient!!.send("call.invite", payload = call))
        assertTrue(vm.signalingClient!!.send("call.hangup", payload = call))
        // Reads Ayşe's own /v1/calls with the session id from getActiveCall, until the first
        // logged call's status is "missed".
        await("arama kaydı") { vm.apiClient.callApi("/v1/calls", vm.getActiveCall()!!.sessionId).getJSONArray("calls").optJSONObject(0)?.optString("status") == "missed" }
        vm.loadCallHistory()
        // The reloaded history lands in incomingQueue, so a size of one means the row can render.
        await("arama listesi") { vm.incomingQueue.size == 1 }
        val shown = texts()
        assertTrue(shown.toString(), "Bora Demir" in shown)
        assertTrue(shown.toString(), "Görüntülü · Cevapsız" in shown)
        assertTrue(shown.toString(), "Henüz arama yok" !in shown)
    }
}
