/*
 * Signs Ayşe in through a ChatViewModel on TestBackend and gives her direct chats with Bora and
 * Cem, plus one text in Bora's chat. It then calls the forward dialog's pick handler
 * (CallbackAdapter kind 10) with Cem's chat. The test checks through the API that Cem's chat got
 * the text with a forwarded marker and that the dialog state was cleared.
 */
package support

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.compose.host.TestBackend
import app.compose.host.await
import app.media2.ChatViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat screen's forward dialog (CallbackAdapter kind 10) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ForwardMessageTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        backend = TestBackend()
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun aForwardedTextGoesToTheChosenChatMarkedAsForwarded() {
        val ids = listOf("ayse", "bora", "cem").associateWith { name ->
            vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name")).getString("id")
        }
        vm.signIn("ayse", "sifre-ayse")
        // Its sessionId serves as Ayşe's token for the direct API calls below.
        await("giriş") { vm.getActiveCall() != null }
        val token = vm.getActiveCall()!!.sessionId
        val withBora = vm.apiClient.openDirectConversation(token, ids.getValue("bora"), false)
        val withCem = vm.apiClient.openDirectConversation(token, ids.getValue("cem"), false)
        vm.apiClient.sendMessage(token, withBora.id, "c1", "text", "Yarın görüşürüz", "", "")
        vm.refresh()
        // Both chats must be listed before the test goes on, because the pick below looks up Cem's
        // chat in vm.conversations.
        await("sohbetler") { vm.conversations.size == 2 && vm.connectedState.value }
        vm.openConversation(vm.conversations.first { it.id == withBora.id })
        await("mesaj") { vm.messages.isNotEmpty() }

        // The dialog's pick sends the copy into Cem's chat and closes the dialog.
        val dialog = mutableStateOf<Any?>(vm.messages[0]) as MutableState<Any?>
        CallbackAdapter(vm.messages[0], vm, dialog, 10)(vm.conversations.first { it.id == withCem.id })
        await("iletilen") { vm.apiClient.listMessages(token, withCem.id, null).isNotEmpty() }
        // The forwarded copy carries the "↪ İletildi" line, then a newline, then the original
        // text.
        assertEquals("↪ İletildi\nYarın görüşürüz", vm.apiClient.listMessages(token, withCem.id, null)[0].body)
        assertEquals(null, dialog.value)
    }
}
