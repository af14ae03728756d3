package app.media2

import androidx.compose.runtime.mutableStateOf
import app.compose.host.TestBackend
import app.compose.host.await as awaitMainLooper
import app.compose.host.frame
import app.compose.host.resetComposeMainDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A conversation picked from a list (DeferredAction branch 4), a chat action by name (CallbackAdapter kind 7), the
 * passkey sign-in (SwitchTask kind 9).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RenamingOs::class])
class ChatListActionsTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    private fun await(what: String, done: () -> Boolean) = awaitMainLooper(what, { vm.errorMessage.value }, step = ::frame, done = done)

    /** Ayşe signs in with the direct chat Bora started in her list. */
    private fun signInWithChat() {
        val ayse = backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.login("bora")
        vm.apiClient.openDirectConversation(bora.sessionId, ayse, false)
        vm.signIn("ayse", "sifre-ayse")
        await("sohbet") { vm.conversations.isNotEmpty() && vm.connectedState.value }
    }

    @Test
    fun aPickedConversationOpensAndTheListsStatesClear() {
        signInWithChat()
        val chat = vm.conversations[0]
        val states = List(4) { mutableStateOf<Any?>("x") }
        app.chat.DeferredAction(vm, states[0], states[1], chat, states[2], states[3], 4).invoke()
        assertEquals(chat.id, vm.currentConversation()?.id)
        states.forEach { assertNull(it.value) }
    }

    @Test
    fun aChatActionByNamePinsTheChat() {
        signInWithChat()
        val chat = vm.conversations[0]
        support.CallbackAdapter(vm, "pin", d0.o_2(), 7).invoke(chat.id)
        await("sabitlendi") { vm.conversations[0].pinned }
    }

    // The backend stand-in has passkeys off: the sign-in ends with that message and the form is free again.
    @Test
    fun thePasskeySignInEndsWithTheServersAnswer() {
        val activity = org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        app.coroutines.SwitchTask(9, vm, activity).invoke()
        awaitMainLooper("yanıt", step = ::frame) { vm.errorMessage.value != null }
        assertEquals("Passkey ile giriş bu sunucuda kapalı", vm.errorMessage.value)
        assertEquals(false, vm.isScreenSharing2())
    }
}
