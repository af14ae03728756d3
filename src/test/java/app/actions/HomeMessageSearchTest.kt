/*
 * Drives the home chat list in a Robolectric activity against a TestBackend. setUp builds a direct
 * chat and a later group through the view model's API client, then signs ayse in and waits for
 * both conversations. It then hosts ShowChatActions with a query state that the tests write to.
 * Tests reach the UI only through semantics nodes found by text or content description, and invoke
 * an action on the nearest ancestor that carries it. They then poll view model state with await
 * until the expected change lands.
 */
package app.actions

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import app.media2.ChatViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The home's chat list (ShowChatActions) finding messages and keeping pinned chats on top. */
@RunWith(RobolectricTestRunner::class)
class HomeMessageSearchTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel
    /**
     * The hosted list reads this on each recomposition, and its query callback writes it, so
     * setting it here acts like typing in the header.
     */
    private val query = mutableStateOf("")
    /**
     * Id of the direct conversation bora opens with ayse; both tests compare the opened or top
     * chat with it.
     */
    private lateinit var boraChat: String

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        vm = backend.viewModel()
        // Bora wrote to Ayşe first; her group "Proje" spoke later, so it leads the list.
        val ayse = backend.addUser("ayse")
        val bora = backend.addUser("bora")
        val boraToken = backend.login("bora").sessionId
        // Bora's token opens the conversation, so the two messages below are sent by bora into his
        // chat with ayse.
        boraChat = vm.apiClient.openDirectConversation(boraToken, ayse, false).id
        vm.apiClient.sendMessage(boraToken, boraChat, "b1", "text", "Yarın buluşalım", "", "")
        vm.apiClient.sendMessage(boraToken, boraChat, "b2", "text", "Tamam mı?", "", "")
        val group = vm.apiClient.createGroup(backend.login("ayse").sessionId, "Proje", listOf(bora), false)
        vm.apiClient.sendMessage(boraToken, group.id, "b3", "text", "Rapor hazır", "", "")
        backend.signIn(vm, "ayse")
        // The UI is composed only after both conversations are loaded, so aPinnedChatMovesToTheTop
        // can assert the starting order without waiting.
        await("sohbet listesi") { vm.conversations.size == 2 }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ShowChatActions(vm, query.value, { query.value = it }, {}, {}) }
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Returns the first window node whose text list has an exact match or whose content
     * description list contains the text, and null when none is shown, which the await conditions
     * poll on.
     */
    private fun node(text: String): SemanticsNode? =
        windowNodes().firstOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } || text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }

    /**
     * Actions often sit on a clickable ancestor rather than on the text node, so this walks parent
     * links from the matched node to the first one carrying the action and invokes it; a missing
     * node or action fails with an exception instead of returning.
     */
    private fun act(text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<androidx.compose.ui.semantics.AccessibilityAction<() -> Boolean>>) {
        generateSequence(node(text)!!) { it.parent }.first { it.config.getOrNull(action) != null }.config[action].action!!.invoke()
    }

    @Test
    fun theSearchFindsAnOlderMessageAndATapOpensItsChat() {
        // As the header's field does: the query goes to the list and to the view model's chat filter.
        query.value = "buluş"
        vm.search("buluş")
        // The match is on a message body, not a chat title, so its appearance shows the list
        // searched message contents.
        await("mesaj sonucu") { node("Yarın buluşalım") != null }
        act("Yarın buluşalım", SemanticsActions.OnClick)
        await("sohbet açıldı") { vm.currentConversation()?.id == boraChat }
    }

    @Test
    fun aPinnedChatMovesToTheTop() {
        assertEquals("Proje", vm.conversations[0].title)
        // Long-pressing the row shown by the peer's username opens the menu whose pin entry is
        // tapped next.
        act("bora", SemanticsActions.OnLongClick)
        act("Sabitle", SemanticsActions.OnClick)
        await("sabitlendi") { vm.conversations[0].id == boraChat && vm.conversations[0].pinned }
        // The list's next load keeps it there.
        vm.refresh()
        // Gives the reload time to start, so the await below checks the refreshed list and not the
        // one that already passes.
        Thread.sleep(300)
        await("yeniden yüklendi") { vm.conversations[0].id == boraChat }
    }
}
