/*
 * Drives the community and bot screens in a Robolectric activity. The tests find nodes through the
 * window's semantics and invoke their set-text and click actions. Then they wait, frame by frame,
 * until the server and the shown texts agree. A third test checks the sender name a bot's message
 * gets. setUp signs ayse in before every test.
 */
package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.chat2.JsonMappers
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.frame
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The home menu's "Topluluklar" and "Botlar" screens (AccountScreens), and a bot's name on its messages. */
@RunWith(RobolectricTestRunner::class)
class CommunitiesAndBotsTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        vm = backend.viewModel()
        backend.addUser("ayse")
        backend.signIn(vm, "ayse")
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Collects every Text semantics value across the window nodes, flattening multi-part texts, so
     * a check can look for one label.
     */
    private fun texts() = windowNodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Starts a fresh ComponentActivity through its setup lifecycle and sets the composable content
     * on it.
     */
    private fun show(content: @Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent(content = content)

    /**
     * Finds the first node whose text equals the given text exactly, then walks up its parents to
     * the nearest node that carries the action. For example, a field's label node leads to the
     * text field that owns SetText. If either node is missing, a NoSuchElementException is thrown.
     */
    private fun <T> act(text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<T>): T =
        generateSequence(windowNodes().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }) { it.parent }
            .first { it.config.getOrNull(action) != null }.config[action]

    @Test
    fun makesACommunityThatTheListThenShows() {
        show { AccountScreens.showCommunities(vm) {} }
        act("Topluluk adı", SemanticsActions.SetText).action!!.invoke(AnnotatedString("Mahalle"))
        act("Topluluk oluştur", SemanticsActions.OnClick).action!!.invoke()
        // Passes frame and the errorMessage reader to await. Waits until both the new community's
        // name and the member count text show.
        await("topluluk", { vm.errorMessage.value }, ::frame) { "Mahalle" in texts() && "1 üye" in texts() }
    }

    @Test
    fun makesABotAndShowsItsToken() {
        show { AccountScreens.showBots(vm) {} }
        act("Kullanıcı adı", SemanticsActions.SetText).action!!.invoke(AnnotatedString("havabot"))
        act("Bot oluştur", SemanticsActions.OnClick).action!!.invoke()
        await("bot", { vm.errorMessage.value }, ::frame) { backend.stub.state.bots.isNotEmpty() && texts().any { it.startsWith("@havabot: ") } }
        // The shown line is "@havabot: " followed by the token the stub stored for the bot.
        assertEquals("@havabot: " + backend.stub.state.bots.values.first().getString("token"), texts().first { it.startsWith("@havabot: ") })
    }

    @Test
    fun aBotsMessageCarriesItsName() {
        val token = vm.getActiveCall()!!.sessionId
        // Creates the bot with display name "Hava", then an empty group owned by ayse.
        val bot = JsonMappers.parseBot(vm.apiClient.callApi("/v1/bots", token, "POST", JSONObject().put("username", "havabot").put("display_name", "Hava")).getJSONObject("bot"))
        val group = vm.apiClient.createGroup(token, "Gezi", emptyList(), false)
        // The bot writes in the group (the stand-in has no bot API: its message goes straight into the group).
        backend.stub.state.postMessage(backend.stub.state.conversations[group.id]!!, bot.id, JSONObject().put("kind", "text").put("body", "Yarın güneşli"), "")
        val seen = vm.apiClient.getConversation(token, group.id)
        // senderName gets the bot's id, the viewer's id and the fetched conversation. The test
        // expects the bot's display name, not its username.
        assertEquals("Hava", senderName(bot.id, vm.getActiveCall()!!.user.id, seen))
    }
}
