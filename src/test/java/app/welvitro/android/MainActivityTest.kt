/*
 * Launches MainActivity through TestBackend and checks what its window shows from the start. shown
 * reads the texts under the decor view, await polls the looper until a predicate over those texts
 * holds and reports the screen on failure, and tap finds a text in the first Compose root and
 * climbs to its nearest clickable. Two tests prepare a kept session with a separate ChatViewModel
 * before launch, so the launched activity has to rebuild the chat list from stored state instead
 * of a fresh sign-in.
 */
package app.welvitro.android

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.chat2.SessionPrefs
import app.compose.host.TestBackend
import app.compose.host.await as awaitLooper
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.shownTexts
import app.media2.ChatViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The app as Android starts it: MainActivity with its content chain, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var backend: TestBackend
    /**
     * Null until a test launches; shown and tap use !!, so they may only run after launch.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
    }

    @After
    fun tearDown() = backend.close()

    private fun shown(): List<String> = shownTexts(controller!!.get().window.decorView)

    /**
     * The second lambda becomes the failure message, listing the texts currently on screen.
     */
    private fun await(what: String, done: (List<String>) -> Boolean) = awaitLooper(what, { "ekranda: ${shown()}" }) { done(shown()) }

    /** Taps the clickable that shows [text]. */
    private fun tap(text: String) {
        // Depth-first, pre-order: a node showing the text wins over its children, and otherwise
        // the first child subtree with a match is taken.
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }) node
            else node.children.firstNotNullOfOrNull { find(it) }
        // Walks the view tree breadth-first, level by level; ifEmpty { null } ends the sequence
        // when a level has no children, and the first RootForTest met is the Compose host searched
        // below.
        val root = (controller!!.get().window.decorView as ViewGroup).let { decor ->
            generateSequence(listOf<View>(decor)) { level -> level.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null } }
                .flatten().filterIsInstance<RootForTest>().first()
        }
        var node = find(root.semanticsOwner.unmergedRootSemanticsNode)
        // Climbs to the first ancestor with a click action; node!! throws if no node shows the
        // text or none of its ancestors is clickable.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun startsOnTheSignInScreen() {
        controller = backend.launch()
        // All four strings must be on screen at the same time.
        await("giriş ekranı") { it.containsAll(listOf("Whyo", "SMS", "Şifre", "SMS kodu gönder")) }
    }

    @Test
    fun aKeptSessionOpensTheChatListAtStart() {
        // Ayşe signed in on this phone before (her session is kept) and has a chat with Bora.
        val earlier = ChatViewModel(RuntimeEnvironment.getApplication())
        // Creates a user through the backend's "/_stub/users" endpoint with password "sifre-" plus
        // the name, and returns the new user's id.
        fun addUser(name: String) = earlier.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name")).getString("id")
        addUser("ayse")
        val bora = addUser("bora")
        // A separate login, used only to open the direct conversation with bora; the view model
        // signs in on its own below.
        val token = earlier.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "ayse").put("password", "sifre-ayse")).sessionId
        earlier.apiClient.openDirectConversation(token, bora, false)
        earlier.signIn("ayse", "sifre-ayse")
        // The session is set asynchronously after signIn, so this waits for it before launch.
        awaitLooper("oturum") { earlier.session != null }
        earlier.signalingClient?.pause()

        controller = backend.launch()
        await("sohbet listesi") { "bora" in it }
    }

    @Test
    fun aChatOpensFromTheListWithItsMessages() {
        val earlier = ChatViewModel(RuntimeEnvironment.getApplication())
        fun addUser(name: String) = earlier.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name")).getString("id")
        addUser("ayse")
        addUser("bora")
        // Both users log in through the API so bora's session can open the conversation and send
        // the message the chat must show.
        val ayse = earlier.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "ayse").put("password", "sifre-ayse"))
        val bora = earlier.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "bora").put("password", "sifre-bora"))
        val conv = earlier.apiClient.openDirectConversation(bora.sessionId, ayse.user.id, false)
        earlier.apiClient.sendMessage(bora.sessionId, conv.id, "b1", "text", "Naber?", "", "")
        earlier.signIn("ayse", "sifre-ayse")
        awaitLooper("oturum") { earlier.session != null }
        earlier.signalingClient?.pause()
        // Maps the "welvitro.lock" store key to the "main.lock" preferences file before the
        // activity launches.
        SessionPrefs.prefsCache["welvitro.lock"] = RuntimeEnvironment.getApplication().getSharedPreferences("main.lock", Context.MODE_PRIVATE)

        controller = backend.launch()
        await("sohbet listesi") { "bora" in it }
        // The open chat (the chat root, AttachmentMenu) shows Bora's message under its day.
        assertFalse("Bugün" in shown())
        tap("bora")
        // Both the message and its day heading must be visible together.
        await("sohbet") { "Naber?" in it && "Bugün" in it }
    }
}
