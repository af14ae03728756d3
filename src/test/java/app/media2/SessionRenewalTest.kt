/*
 * Covers two error paths of a signed-in ChatViewModel on TestBackend. The first test shortens
 * token lifetime so Ayşe's token expires, advances the main looper past the renewal time, and
 * expects a new session id and a chat that loads without error. The second checks that
 * errorMessage is cleared by a later success: once after an unknown user, and once after a refused
 * send that the outbox retries.
 */
package app.media2

import android.os.Looper
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The signed-in session's renewal, and the error line after a later success, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionRenewalTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        vm = backend.viewModel()
        backend.addUser("ayse")
        backend.addUser("bora")
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun anExpiredAccessTokenIsRenewedAndTheChatStillLoads() {
        // Tokens that last a second: Ayşe's has run out when the ten-minute renewal comes.
        backend.stub.state.accessTtlMs = 1_000L
        val first = backend.signIn(vm, "ayse").sessionId
        vm.startChatWith("@bora") {}
        await("sohbet") { vm.currentConversation() != null }
        // Real time passes 1.2 s, so the 1-second token has expired when renewal runs.
        Thread.sleep(1_200)
        // Back to 15 minutes, so the renewed token stays valid for the rest of the test.
        backend.stub.state.accessTtlMs = 15 * 60_000L
        // Moves the main looper's clock ten minutes ahead so the renewal runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        await("yenilendi") { vm.getActiveCall()!!.sessionId != first }
        vm.openConversation(vm.currentConversation()!!)
        await("yüklendi") { !vm.isLoading.value }
        // Half a second and then idle let any late reply land before errorMessage is checked.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(vm.errorMessage.value)
    }

    @Test
    fun errorsGoOnceTheNextTryGoesThrough() {
        val me = backend.signIn(vm, "ayse").user.id
        // No user "kimse" exists, so startChatWith ends in the error awaited next.
        vm.startChatWith("@kimse") {}
        await("hata") { vm.errorMessage.value == "Kullanıcı bulunamadı" }
        vm.startChatWith("@bora") {}
        await("sohbet") { vm.currentConversation() != null }
        assertNull(vm.errorMessage.value)
        await("bağlı") { vm.connectedState.value }
        // The server refuses the next send once; the outbox sends it again a second later and it is stored.
        vm.apiClient.callApi("/_stub/flood", null, "POST", JSONObject().put("user_id", me).put("retry_after", 1))
        vm.sendMessage("text", "Selam", null)
        await("yavaşla") { vm.errorMessage.value == "Çok hızlı gönderiyorsun" }
        // Each await step moves the main looper 200 ms, so the outbox's one-second retry can come.
        // A seq other than Long.MAX_VALUE is what this check takes as stored.
        await("gönderildi", step = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }) { vm.messages.any { it.body == "Selam" && it.seq != Long.MAX_VALUE } }
        assertEquals(null, vm.errorMessage.value)
    }
}
