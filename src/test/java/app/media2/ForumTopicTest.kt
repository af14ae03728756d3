/*
 * Builds a forum group on the TestBackend and checks that a message sent under a picked topic
 * reaches the peer tagged with that topic. Bora creates the group and switches forum mode on
 * before Ayşe signs in. Ayşe's view model then opens it and, once its socket is connected, runs
 * the actions in order: create the topic, pick it, send. The order matters because each step waits
 * on what the previous one produced.
 */
package app.media2

import actions.ComposerAction
import actions.DispatchAction
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.input.TextFieldValue
import app.chat2.ApiClient
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A forum group's topics on the backend stand-in: Ayşe writes under a topic of Bora's group. */
@RunWith(RobolectricTestRunner::class)
class ForumTopicTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        // Each test gets a fresh backend and view model; tearDown closes the backend.
        backend = TestBackend()
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun aMessageSentUnderThePickedTopicCarriesItToThePeer() {
        val ayse = backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.login("bora").sessionId
        val group = vm.apiClient.createGroup(bora, "Forum", listOf(ayse), false)
        // Forum mode is set through the conversation's /forum path with Bora's session, since he
        // created the group.
        vm.apiClient.callApi(ApiClient.conversationPath(group.id) + "/forum", bora, "POST", JSONObject().put("forum", true))
        backend.signIn(vm, "ayse")
        // Opening the chat before the listing carries forum = true would skip the forum case.
        await("grup") { vm.conversations.any { it.id == group.id && it.forum } }
        val chat = vm.conversations.first { it.id == group.id }
        vm.openConversation(chat)
        await("soket") { vm.connectedState.value }
        // The add-topic dialog makes the topic, the topic row picks it, the input bar sends.
        app.actions.ClearDraftAction(vm, chat, mutableStateOf<Any?>("Tatil"), mutableStateOf<Any?>(true), 2)()
        // A positive seq on the first message is the test's sign that the topic's message was
        // stored, not merely shown locally.
        await("konu") { Topics.fromMessages(vm.messages).isNotEmpty() && vm.messages[0].seq > 0 }
        // single() fails if more than one topic was made.
        val topic = Topics.fromMessages(vm.messages).single()
        DispatchAction(vm, chat, topic, 23)()
        // This no-op haptics object lets ComposerAction run without a device.
        val haptics = object : HapticFeedback { override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) {} }
        ComposerAction(haptics, vm, mutableStateOf<Any?>(TextFieldValue("Nereye gidelim?")), mutableStateOf<Any?>(null), 16)()
        // The range excludes both 0 and Long.MAX_VALUE, so only a message holding a real positive
        // seq counts.
        await("gönderildi") { vm.messages.any { it.body == "Nereye gidelim?" && it.seq in 1 until Long.MAX_VALUE } }
        // Reading through Bora's session checks the peer's copy rather than Ayşe's local list.
        val seen = vm.apiClient.listMessages(bora, group.id, null).first { it.body == "Nereye gidelim?" }
        // For a topic with id t1, meta must be "topic:t1".
        assertEquals("topic:" + topic.id, seen.meta)
    }
}
