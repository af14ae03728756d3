package app.media2

import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.frame
import app.compose.host.nodes
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.shownTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The open chat's history on the backend stand-in: older pages, reports, and what a sent message leaves behind. */
@RunWith(RobolectricTestRunner::class)
class ChatHistoryTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel
    private lateinit var root: View

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    /** Bora writes [count] messages to Ayşe, who signs in and opens the chat; returns the chat id. */
    private fun openChat(count: Int): String {
        val ayse = backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.login("bora").sessionId
        val conv = vm.apiClient.openDirectConversation(bora, ayse, false)
        for (i in 1..count) vm.apiClient.sendMessage(bora, conv.id, "b$i", "text", "Mesaj $i", "", "")
        backend.signIn(vm, "ayse")
        await("sohbet") { vm.conversations.isNotEmpty() && vm.connectedState.value }
        vm.openConversation(vm.conversations[0])
        await("mesajlar") { vm.messages.isNotEmpty() }
        return conv.id
    }

    /** The chat root (AttachmentMenu) on the screen, showing [text]. */
    private fun showChatRoot(text: String) {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AttachmentMenu(vm, {}, {}, {}, {}, {}, { null }, u2.q_2.of(currentComposer), 0) }
        root = activity.window.decorView
        await("ekranda: $text", step = ::frame) { text in shownTexts(root) }
    }

    private fun node(text: String): SemanticsNode = nodes(root).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    @Test
    fun scrollingUpToTheFirstRowLoadsTheOlderPage() {
        openChat(60)
        assertEquals(50, vm.messages.size)
        showChatRoot("Mesaj 60")
        val list = nodes(root).first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
        list.config[SemanticsActions.ScrollToIndex].action!!.invoke(40)
        repeat(5) { frame() }
        // The user drags up to the top: the ten older messages come in front of the others.
        await("eski sayfa", step = {
            nodes(root).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, -4000f)
            repeat(5) { frame() }
        }) { vm.messages.size == 60 }
        assertEquals("Mesaj 1", vm.messages.first().body)
    }

    @Test
    fun theMessageMenuReportsAnotherMembersMessage() {
        val convId = openChat(1)
        showChatRoot("Mesaj 1")
        var bubble: SemanticsNode? = node("Mesaj 1")
        while (bubble!!.config.getOrNull(SemanticsActions.OnLongClick) == null) bubble = bubble.parent
        bubble.config[SemanticsActions.OnLongClick].action!!.invoke()
        await("menü", step = ::frame) { "Şikâyet et" in shownTexts(root) }
        var item: SemanticsNode? = node("Şikâyet et")
        while (item!!.config.getOrNull(SemanticsActions.OnClick) == null) item = item.parent
        item.config[SemanticsActions.OnClick].action!!.invoke()
        await("şikâyet") { backend.stub.state.reports.isNotEmpty() }
        val report = backend.stub.state.reports[0]
        assertEquals(listOf(convId, vm.messages[0].id), listOf(report.getString("conversation_id"), report.getString("target_id")))
        await("bildirim") { vm.statusMessage.value == "Mesaj şikâyet edildi" }
    }

    @Test
    fun aSentMessageIsCachedAndBecomesTheRowsPreview() {
        val convId = openChat(1)
        val me = vm.getActiveCall()!!.user.id
        vm.sendMessage("text", "Selam Bora", null)
        // msg.ok: the row shows the sent text, and the chat holds it when opened without the server.
        await("satır") { vm.conversations[0].lastMessagePreview == "Selam Bora" }
        await("önbellek") { vm.chatDao.loadMessages(me, convId).any { it.body == "Selam Bora" } }
    }
}
