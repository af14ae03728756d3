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
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The open chat's history on the backend stand-in: older pages, following new ones, reports, and what a sent message leaves behind. */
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

    /** Bora writes [count] messages to Ayşe, who signs in and opens the chat; returns Bora's token and the chat id. */
    private fun openChat(count: Int): Pair<String, String> {
        val ayse = backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.login("bora").sessionId
        val conv = vm.apiClient.openDirectConversation(bora, ayse, false)
        for (i in 1..count) vm.apiClient.sendMessage(bora, conv.id, "b$i", "text", "Mesaj $i", "", "")
        backend.signIn(vm, "ayse")
        await("sohbet") { vm.conversations.isNotEmpty() && vm.connectedState.value }
        vm.openConversation(vm.conversations[0])
        await("mesajlar") { vm.messages.isNotEmpty() }
        return bora to conv.id
    }

    /** The chat root (AttachmentMenu) on the screen, showing [text]. */
    private fun showChatRoot(text: String) {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AttachmentMenu(vm, {}, {}, {}, {}, {}, { null }, u2.q_2.of(currentComposer), 0) }
        root = activity.window.decorView
        await("ekranda: $text", step = ::frame) { text in shownTexts(root) }
    }

    private fun node(text: String): SemanticsNode = nodes(root).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    /** Whether [text] shows whole inside the message list's bounds (not cut off at its edge). */
    private fun inView(text: String): Boolean = text in shownTexts(root) && inView(node(text))

    private fun inView(node: SemanticsNode): Boolean {
        val list = nodes(root).first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }.boundsInRoot
        val top = node.positionInRoot.y
        return top >= list.top && top + node.size.height <= list.bottom
    }

    /** Ayşe drags up to the top again and again: each arrival loads the next older page until all 130 are there. */
    @Test
    fun eachArrivalAtTheTopLoadsTheNextOlderPage() {
        openChat(130)
        assertEquals(50, vm.messages.size)
        showChatRoot("Mesaj 130")
        await("tüm sayfalar", { vm.messages.size }, step = {
            nodes(root).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, -4000f)
            repeat(5) { frame() }
        }) { vm.messages.size == 130 }
        assertEquals("Mesaj 1", vm.messages.first().body)
    }

    /** With the chat at its newest message, Bora's new message comes into view without Ayşe scrolling. */
    @Test
    fun aPeersNewMessageScrollsIntoViewAtTheBottom() {
        val (bora, convId) = openChat(30)
        showChatRoot("Mesaj 30")
        await("en altta", step = ::frame) { inView("Mesaj 30") }
        vm.apiClient.sendMessage(bora, convId, "b31", "text", "Yeni mesaj", "", "")
        await("yeni mesaj görünür", { shownTexts(root) }, step = ::frame) { inView("Yeni mesaj") }
    }

    /** Ayşe scrolled up a little sends her draft: her new message comes into view all the same. */
    @Test
    fun onesOwnNewMessageComesIntoViewWhenTheListWasScrolledUp() {
        val (_, convId) = openChat(30)
        vm.drafts[convId] = "harika🎉👍"
        showChatRoot("Mesaj 30")
        await("en altta", step = ::frame) { inView("Mesaj 30") }
        nodes(root).first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, -600f)
        await("yukarıda", step = ::frame) { !inView("Mesaj 30") }
        press("Gönder")
        await("kendi mesajı görünür", { shownTexts(root) }, step = ::frame) { inView("harika🎉👍") }
    }

    /** Following the bottom, Ayşe's newest message that grows by her reaction stays wholly in view: the chip and the sent mark under it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theNewestRowStaysInViewAsAReactionMakesItTaller() {
        val (_, convId) = openChat(30)
        vm.drafts[convId] = "Son mesaj"
        showChatRoot("Mesaj 30")
        press("Gönder")
        await("en altta", step = ::frame) { inView("Son mesaj") && sentMark() != null }
        longPress("Son mesaj")
        press("👍")
        await("tepki ve gönderildi görünür", { shownTexts(root) }, step = ::frame) {
            shownTexts(root)
            val chip = nodes(root).firstOrNull { it.config.getOrNull(SemanticsActions.OnClick)?.label == "Tepki" }
            chip != null && inView(chip) && inView(sentMark()!!)
        }
    }

    /** The newest sent mark (the status icon under one's own message). */
    private fun sentMark() = nodes(root).lastOrNull { n -> n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it in listOf("Gönderildi", "İletildi", "Okundu") } }

    private fun longPress(text: String) {
        var bubble: SemanticsNode? = node(text)
        while (bubble!!.config.getOrNull(SemanticsActions.OnLongClick) == null) bubble = bubble.parent
        bubble.config[SemanticsActions.OnLongClick].action!!.invoke()
    }

    /** Taps what shows [text] or is labelled so. */
    private fun press(text: String) {
        val labelled = { n: SemanticsNode -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } || text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        await("ekranda: $text", step = ::frame) { nodes(root).any(labelled) }
        var item: SemanticsNode? = nodes(root).first(labelled)
        while (item!!.config.getOrNull(SemanticsActions.OnClick) == null) item = item.parent
        item.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Ayşe reports Bora's message from its long-press menu; the chat screen shows "Mesaj şikâyet edildi". */
    @Test
    fun theMessageMenuReportsAnotherMembersMessage() {
        val (_, convId) = openChat(1)
        showChatRoot("Mesaj 1")
        longPress("Mesaj 1")
        press("Şikâyet et")
        await("şikâyet") { backend.stub.state.reports.isNotEmpty() }
        val report = backend.stub.state.reports[0]
        assertEquals(listOf(convId, vm.messages[0].id), listOf(report.getString("conversation_id"), report.getString("target_id")))
        // A notice, not an error: shown as the home shows it, without the error banner's mark.
        await("bildirim ekranda", { shownTexts(root) }, step = ::frame) { "Mesaj şikâyet edildi" in shownTexts(root) }
        // It belongs to Bora's chat: the chat opened next (Cem's, from the contacts) starts without it.
        val cem = backend.addUser("cem")
        vm.openDirectChat(app.chat2.JsonMappers.parseUser(org.json.JSONObject().put("id", cem).put("username", "cem")))
        await("Cem ile sohbet", { shownTexts(root) }, step = ::frame) { vm.currentConversation()?.peer?.id == cem && "Mesaj 1" !in shownTexts(root) }
        assertFalse(shownTexts(root).toString(), shownTexts(root).any { "Mesaj şikâyet edildi" in it })
        // An error keeps the error banner; an invite link's is not taken for the connection (📡).
        vm.setErrorMessage("Davet bağlantısı geçersiz")
        await("hata ekranda", { shownTexts(root) }, step = ::frame) { "⚠️ Davet bağlantısı geçersiz" in shownTexts(root) }
    }

    @Test
    fun aSentMessageIsCachedAndBecomesTheRowsPreview() {
        val (_, convId) = openChat(1)
        val me = vm.getActiveCall()!!.user.id
        vm.sendMessage("text", "Selam Bora", null)
        // msg.ok: the row shows the sent text, and the chat holds it when opened without the server.
        await("satır") { vm.conversations[0].lastMessagePreview == "Selam Bora" }
        await("önbellek") { vm.chatDao.loadMessages(me, convId).any { it.body == "Selam Bora" } }
    }
}
