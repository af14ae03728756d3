/*
 * Checks work ChatViewModel runs on its own after Ayşe signs in, driven only by the main looper's
 * clock and by SharedFlows. The first test hands the view model one due and one future scheduled
 * message, advances time and expects only the due one sent. The second emits on
 * SharedFlows.messages and sessionUpdates and checks that statusMessage and the active session
 * follow. A session update counts only when its user id matches the signed-in user.
 */
package app.media2

import android.os.Looper
import app.chat2.ScheduledMessage
import app.compose.host.TestBackend
import app.compose.host.await
import app.livelocation.SharedFlows
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the view model runs by itself once made: the due scheduled messages, the live-location service's signals. */
@RunWith(RobolectricTestRunner::class)
class ViewModelBackgroundTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        backend = TestBackend()
        vm = backend.viewModel()
        for (name in listOf("ayse", "bora")) backend.addUser(name)
        backend.signIn(vm, "ayse")
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun aScheduledMessageKeptOnTheDeviceGoesOutWhenDue() {
        // Bora signs in through the API client's login path, with no view model of his own.
        val bora = vm.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "bora").put("password", "sifre-bora"))
        val conv = vm.apiClient.openDirectConversation(bora.sessionId, vm.getActiveCall()!!.user.id, false)
        vm.refresh()
        await("sohbet listesi") { vm.conversations.any { it.id == conv.id } }
        vm.openConversation(vm.conversations.first { it.id == conv.id })
        await("soket") { vm.connectedState.value }
        // rotateGroupKey is handed two scheduled messages: s1 due a second ago, s2 due a day
        // (86,400,000 ms) ahead.
        vm.rotateGroupKey(listOf(
            ScheduledMessage("s1", conv.id, "Vakti geldi", System.currentTimeMillis() - 1_000),
            ScheduledMessage("s2", conv.id, "Yarın", System.currentTimeMillis() + 86_400_000),
        ))
        // One pass reads the stored list, the next sends what is due (every 15 s).
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)) }
        await("gönderildi") { vm.apiClient.listMessages(bora.sessionId, conv.id, null).any { it.body == "Vakti geldi" } }
        // Only s2, not yet due, is left on the device.
        assertEquals(listOf("s2"), vm.folderList.value.map { it.id })
    }

    @Test
    fun theLiveLocationServiceSignalsReachTheViewModel() {
        val session = vm.getActiveCall()!!
        // tryEmit does not suspend; it returns false if the flow cannot take the value, and the
        // await would then time out.
        SharedFlows.messages.tryEmit("Konum paylaşımı sona erdi")
        await("bildirim") { vm.statusMessage.value == "Konum paylaşımı sona erdi" }
        // A refreshed session of the signed-in user replaces the one in use; another user's does not.
        SharedFlows.sessionUpdates.tryEmit(session.copy(token = "yeni-jeton"))
        await("yenilenen oturum") { vm.getActiveCall()?.token == "yeni-jeton" }
        // The same kind of update but with another user's id, which must leave the session as it
        // was.
        SharedFlows.sessionUpdates.tryEmit(session.copy(token = "baska", user = session.user.copy(id = "baska-biri")))
        // Idling runs any queued handling before the check, so a wrong replacement would show.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(vm.getActiveCall()?.token == "yeni-jeton")
    }
}
