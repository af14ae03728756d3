/*
 * Drives a ChatViewModel against TestBackend until Ayşe has a sent message with a server id in a
 * direct chat that Bora opened. It then renders MessageActionsContent for that message in a
 * Robolectric activity and taps the "1 saat sonra" choice. The assertions cover the effects of
 * that one tap: the dialog state is cleared, vm.blockedUsers holds one reminder for the message,
 * and the same reminder is saved in shared preferences under the user's id, with a status line.
 */
package screens

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.frame
import app.compose.host.nodes
import app.compose.host.resetComposeMainDispatcher
import app.media2.ChatViewModel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A message's "remind me" dialog sets the reminder through ActionTask2's task 5. */
@RunWith(RobolectricTestRunner::class)
class MessageReminderTest {
    private lateinit var backend: TestBackend
    private lateinit var app: Application
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        app = backend.app
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun aChosenTimeSetsTheMessagesReminderAndClosesTheDialog() {
        val ayse = vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", "ayse").put("password", "sifre-ayse")).getString("id")
        vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", "bora").put("password", "sifre-bora"))
        // Bora opens the chat with his own session, so Ayşe finds it in her list once she signs
        // in.
        val bora = vm.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "bora").put("password", "sifre-bora"))
        vm.apiClient.openDirectConversation(bora.sessionId, ayse, false)
        vm.signIn("ayse", "sifre-ayse")
        await("sohbet", { vm.errorMessage.value }, ::frame) { vm.conversations.isNotEmpty() }
        val chat = vm.conversations[0]
        vm.openConversation(chat)
        vm.sendMessage("text", "Yarın ara", chat)
        // The wait also requires a non-empty id, because the reminder's messageId is later
        // compared with message.id.
        await("mesaj", { vm.errorMessage.value }, ::frame) { vm.messages.any { it.body == "Yarın ara" && it.id.isNotEmpty() } }
        val message = vm.messages.first { it.body == "Yarın ara" }

        val dialog = mutableStateOf<Any?>(message)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { MessageActionsContent(vm, chat, message, dialog)(currentComposer, 0) }
        shadowOf(Looper.getMainLooper()).idle()
        // This is taken before the tap, so a one-hour reminder gives dueAtMs − before close to
        // 3,600,000 ms. The assertion allows ±10 s around that value.
        val before = System.currentTimeMillis()
        // The click action can sit on a parent node while a child carries the text, so the node
        // and its children are both searched.
        val button = nodes(activity.window.decorView).first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                (listOf(node) + node.children).any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "1 saat sonra" } == true }
        }
        button.config[SemanticsActions.OnClick].action!!.invoke()

        assertNull(dialog.value)
        val reminder = vm.blockedUsers.single()
        assertEquals(message.id, reminder.messageId)
        assertEquals("Yarın ara", reminder.preview)
        assertTrue(reminder.dueAtMs - before in 3_590_000L..3_610_000L)
        // Reminders persist as a JSON array under "items_" plus the user id. With the "[]"
        // default, a missing key fails at getJSONObject(0).
        val saved = JSONArray(app.getSharedPreferences("whyo.msg.reminders.v1", 0).getString("items_" + vm.currentSession()!!.user.id, "[]"))
        assertEquals(message.id, saved.getJSONObject(0).getString("message_id"))
        assertEquals("Hatırlatıcı kuruldu: 1 saat sonra", vm.statusMessage.value)
    }
}
