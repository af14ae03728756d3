/*
 * Opens HomeDialogContent over a signed-in view model and drives it by semantics. It types a
 * handle into the first node that accepts SetText, waits for the start button and clicks it. It
 * then checks that the dialog's open state turned false and that the current conversation is a
 * direct chat with the typed user. Users are created through the stub users endpoint, and ayse
 * signs in through the view model itself.
 */
package app.actions

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.frame
import app.compose.host.nodes
import app.compose.host.resetComposeMainDispatcher
import app.media2.ChatViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home screen's new-chat dialog starts the chat through ActionBarContent kind 2 (CaptionTarget kind 10). */
@RunWith(RobolectricTestRunner::class)
class NewChatDialogTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun startingClosesTheDialogAndOpensTheChatWithTheTypedUser() {
        for (name in listOf("ayse", "bora")) {
            // Posting to the stub users endpoint creates each account with the password
            // sifre-<name>, which signIn below reuses.
            vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name"))
        }
        vm.signIn("ayse", "sifre-ayse")
        // Waits for a session, handing await the view model's error message and frame alongside
        // the condition.
        await("oturum", { vm.errorMessage.value }, ::frame) { vm.currentSession() != null }
        val open = mutableStateOf(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { HomeDialogContent(vm, open) }
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        // The first node with SetText is taken as the user field; the leading @ is part of what is
        // typed.
        nodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("@bora"))
        shadowOf(Looper.getMainLooper()).idle()
        var start: SemanticsNode? = null
        await("düğme") {
            // The label may sit on the clickable node or on one of its direct children, so both
            // are checked for the exact text, and only nodes with OnClick qualify.
            start = nodes(root).firstOrNull { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    (listOf(node) + node.children).any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Sohbet başlat" } == true }
            }
            start != null
        }
        start!!.config[SemanticsActions.OnClick].action!!.invoke()

        // Checked right after the click and before any wait, so the click handler itself must set
        // the open state false.
        assertFalse(open.value)
        await("sohbet", { vm.errorMessage.value }, ::frame) { vm.currentConversation()?.peer?.username == "bora" }
        // "default_secret" unset: a normal chat.
        assertEquals("direct", vm.currentConversation()?.type)
    }
}
