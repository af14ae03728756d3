package app.camera

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import app.chat2.JsonMappers
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.nodes
import app.compose.host.resetComposeMainDispatcher
import app.media2.activityNodes
import app.media2.forgetViewModelFactory
import app.media2.label
import app.media2.shownIn
import app.media2.tapIn
import app.welvitro.android.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account screen's "Sohbetler" settings (ChatSettings), in the app as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class ChatSettingsTest {
    private lateinit var backend: TestBackend

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        forgetViewModelFactory()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK, "welvitro.ratchet.secure"))
    }

    @After
    fun tearDown() = backend.close()

    /** The user turns on "Uçtan uca şifreleme" on the account screen; the chat then opened from the home search is secret. */
    @Test
    fun withEndToEndEncryptionOnTheChatOpenedFromTheSearchIsSecret() {
        backend.addUser("ayse")
        val bora = backend.addUser("bora")
        backend.viewModel().apiClient.openDirectConversation(backend.login("ayse").sessionId, bora, false)
        val activity = backend.launch().get()
        backend.signIn(activity.viewModel, "ayse")
        await("sohbet listesi", { shownIn(activity) }) { "bora" in shownIn(activity) }

        turnEndToEndEncryption(activity)
        search(activity, "bora")
        tapIn(activity, "bora")
        await("gizli sohbet", { activity.viewModel.currentConversation()?.type }) { activity.viewModel.currentConversation()?.type == "secret" }
        assertTrue(activity.viewModel.currentConversation()!!.isSecure)
    }

    /** With "Uçtan uca şifreleme" on, a new chat starts secret from a friend's contact row in the home search and from "Yeni sohbet". */
    @Test
    fun withEndToEndEncryptionOnNewChatsWithAContactOrATypedUserAreSecret() {
        backend.addUser("ayse")
        val bora = backend.addUser("bora")
        backend.addUser("cem")
        // Bora is Ayşe's friend, with no chat yet.
        val api = backend.viewModel().apiClient
        api.sendFriendRequest(backend.login("bora").sessionId, "", "ayse", "")
        api.acceptFriendRequest(backend.login("ayse").sessionId, bora)
        val activity = backend.launch().get()
        backend.signIn(activity.viewModel, "ayse")
        await("sohbet listesi", { shownIn(activity) }) { "Whyo" in shownIn(activity) }
        turnEndToEndEncryption(activity)

        assertEquals("secret", startChat(activity, "cem"))
        search(activity, "bora")
        tapIn(activity, "@bora")
        await("Bora ile gizli sohbet", { activity.viewModel.currentConversation() }) {
            activity.viewModel.currentConversation()?.let { it.peer?.username == "bora" && it.type == "secret" } == true
        }
    }

    /**
     * The choice is kept by the server too: the restarted app's account screen shows the switch on and "Yeni sohbet"
     * starts a secret chat; turned off, the reopened screen shows it off and the next chat is direct.
     */
    @Test
    fun endToEndEncryptionStaysAsSetAfterARestartAndWhenTheScreenIsReopened() {
        backend.addUser("ayse")
        backend.addUser("cem")
        backend.addUser("dan")
        val first = backend.launch().get()
        backend.signIn(first.viewModel, "ayse")
        await("sohbet listesi", { shownIn(first) }) { "Whyo" in shownIn(first) }
        turnEndToEndEncryption(first)

        val activity = backend.launch().get()
        await("sohbet listesi", { shownIn(activity) }) { "Whyo" in shownIn(activity) }
        assertEquals(ToggleableState.On, endToEndEncryptionSwitch(activity).config[SemanticsProperties.ToggleableState])
        back(activity)
        assertEquals("secret", startChat(activity, "cem"))
        turnEndToEndEncryption(activity)
        assertEquals(ToggleableState.Off, endToEndEncryptionSwitch(activity).config[SemanticsProperties.ToggleableState])
        back(activity)
        assertEquals("direct", startChat(activity, "dan"))
    }

    /** Turns the account screen's "Uçtan uca şifreleme" switch, then goes back once the server has answered ("Gizlilik kaydedildi"). */
    private fun turnEndToEndEncryption(activity: MainActivity) {
        endToEndEncryptionSwitch(activity).config[SemanticsActions.OnClick].action!!.invoke()
        await("gizlilik kaydı", { activity.viewModel.statusMessage.value }) { activity.viewModel.statusMessage.value == "Gizlilik kaydedildi" }
        back(activity)
    }

    /**
     * The header's first icon opens the account screen; its "Uçtan uca şifreleme" switch (following its title) once the
     * screen's load of the server's privacy choices is in: a load answered after a tap would put the switch back.
     */
    private fun endToEndEncryptionSwitch(activity: MainActivity): SemanticsNode {
        headerIcon(activity, 0)
        await("Uçtan uca şifreleme", { shownIn(activity) }) { "Uçtan uca şifreleme" in shownIn(activity) }
        val vm = activity.viewModel
        val server = JsonMappers.parsePrivacySettings(vm.apiClient.callApi("/v1/me/privacy", vm.session!!.sessionId).getJSONObject("privacy"))
        await("gizlilik ayarları", { vm.callStateFlow.value }) { vm.callStateFlow.value == server }
        val shown = activityNodes(activity)
        return shown.drop(shown.indexOfFirst { "Uçtan uca şifreleme" in label(it) }).first { SemanticsProperties.ToggleableState in it.config }
    }

    private fun back(activity: MainActivity) {
        tapIn(activity, "Geri")
        await("ana ekran", { shownIn(activity) }) { "Geri" !in shownIn(activity) }
    }

    /** "Yeni sohbet" with [username] typed, then "Sohbet başlat"; gives the chat's type once it is open, back on the home. */
    private fun startChat(activity: MainActivity, username: String): String {
        tapIn(activity, "Yeni sohbet")
        await("kullanıcı adı alanı", { shownIn(activity) }) { "Kullanıcı adı" in shownIn(activity) }
        activityNodes(activity).last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("@$username"))
        tapIn(activity, "Sohbet başlat")
        await("$username ile sohbet", { activity.viewModel.currentConversation() }) { activity.viewModel.currentConversation()?.peer?.username == username }
        return activity.viewModel.currentConversation()!!.type.also { back(activity) }
    }

    /** The header's search (third icon), with [query] typed. */
    private fun search(activity: MainActivity, query: String) {
        headerIcon(activity, 2)
        await("arama alanı") { activityNodes(activity).any { SemanticsActions.SetText in it.config } }
        activityNodes(activity).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(query))
    }

    /** The home header's icon buttons, which show no text: 0 the account, then the scanner, search and the ⋮ menu. */
    private fun headerIcon(activity: MainActivity, index: Int) {
        activityNodes(activity)
        nodes(activity.window.decorView).filter { SemanticsActions.OnClick in it.config }[index].config[SemanticsActions.OnClick].action!!.invoke()
    }
}
