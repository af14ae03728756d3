/*
 * Robolectric tests that drive the chat screen's composables against an in-process backend: each
 * test signs a user in, opens a chat, renders one composable in a fresh ComponentActivity and
 * checks what the server then stores or what the semantics tree shows. The view model, the input
 * state and the editing state are shared between the test body and the composables, so a test can
 * set a draft, tap and then read the result back through the API client. Because Robolectric draws
 * no frames, the helpers push snapshot changes, advance the main looper's clock and lay out the
 * Compose roots before they read nodes. A user action is performed by finding a semantics node by
 * its text or content description and invoking its OnClick, OnLongClick or SetText action.
 */
package app.media2

import app.compose.host.TestBackend
import app.compose.host.nodes
import app.compose.host.windowNodes
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import actions.ComposerAction
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.input.TextFieldValue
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The chat screen's input bar and message menu on the backend stand-in: Ayşe writes to Bora. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    /**
     * Rebuilt in setUp for every test and closed in tearDown, so no users, chats or messages carry
     * over between tests.
     */
    private lateinit var backend: TestBackend
    /**
     * Taken from the backend, so its apiClient talks to this test's backend; the tests read server
     * state back through it.
     */
    private lateinit var vm: ChatViewModel
    /**
     * Typed Any? but always holds a TextFieldValue here, so each read casts it; it is handed to
     * ComposerAction, StateUpdate and ChatScreenContent, so the test sees the composer's text
     * after a send.
     */
    private val input: MutableState<Any?> = mutableStateOf(TextFieldValue(""))
    /**
     * Passed with input to ComposerAction and ChatScreenContent; starts null and is never set by
     * the tests themselves.
     */
    private val editing: MutableState<Any?> = mutableStateOf(null)
    /**
     * Replaced by each show helper with the new activity's decor view; texts, nodes and tapButton
     * search under it.
     */
    private lateinit var root: View

    @Before
    fun setUp() {
        // Runs before the backend and view model are built, so the objects created below start
        // after the reset.
        resetComposeMainDispatcher()
        // With the chat lock's list of locked chats (encrypted on a phone).
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        // Built after the backend so that it is tied to this test's backend.
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Returns whatever backend.addUser gives; used as the user id for createGroup and
     * openDirectConversation.
     */
    private fun addUser(name: String): String = backend.addUser(name)

    /** Ayşe signs in and opens her chat with Bora, who asked first. Returns Bora's token and the chat id. */
    private fun openChat(): Pair<String, String> {
        // Both users must exist before the peer logs in and opens a direct chat with the first
        // user.
        val ayse = addUser("ayse")
        addUser("bora")
        val bora = backend.login("bora")
        // The peer creates the chat and posts the first message before sign-in, so the
        // conversation list loaded at sign-in already holds it with one message.
        val conv = vm.apiClient.openDirectConversation(bora.sessionId, ayse, false)
        vm.apiClient.sendMessage(bora.sessionId, conv.id, "b1", "text", "Naber?", "", "")
        vm.signIn("ayse", "sifre-ayse")
        // Waits for both the conversation list and the connected flag, so openConversation below
        // has a conversation to open.
        await("sohbet") { vm.conversations.isNotEmpty() && vm.connectedState.value }
        vm.openConversation(vm.conversations[0])
        await("mesaj") { vm.messages.isNotEmpty() }
        // The peer's session id lets tests list the chat's messages from the other side and see
        // what the server stored.
        return bora.sessionId to conv.id
    }

    /** Shows the input bar holding [draft], as the chat screen feeds it. */
    private fun showInputBar(draft: String) {
        // Set before setContent so the first composition already reads the draft.
        input.value = TextFieldValue(draft)
        // Each call builds a new activity, so a second call in one test shows a fresh bar over the
        // same view model and input state.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val haptics = LocalHapticFeedback.current
            // Remembered so one ComposerAction serves every recomposition of this content.
            val onSend = remember { ComposerAction(haptics, vm, input, editing, 16) }
            val value = input.value as TextFieldValue
            MessageInputBar(
                value, { input.value = it }, !value.text.isBlank(), false, false, null, 0L, true,
                false, false, false, onSend, {}, {}, {}, {}, {}, {}, {}
            )
        }
        root = activity.window.decorView
        // Runs the posted work so the first composition is done before the test looks for nodes.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sendsATextAndNotABlankOne() {
        val (bora, convId) = openChat()
        // A blank draft leaves the button on voice notes: a tap sends nothing.
        showInputBar("   ")
        tapButton("Ses kaydı")
        // Still only the peer's first message: the voice-note tap sent nothing.
        assertEquals(1, vm.messages.size)
        showInputBar("Merhaba")
        tapButton("Gönder")
        // Counts from the peer's side, so the assertion holds only once the server stored the new
        // message.
        await("gönderildi") { vm.apiClient.listMessages(bora, convId, null).size == 2 }
        assertEquals("Merhaba", vm.apiClient.listMessages(bora, convId, null).last().body)
        // The composer is emptied after a successful send.
        assertEquals("", (input.value as TextFieldValue).text)
    }

    @Test
    fun repliesToAMessage() {
        val (bora, convId) = openChat()
        val question = vm.messages[0]
        // The message menu's reply entry, then the bar's send.
        val menu = mutableStateOf<app.chat2.Message?>(question)
        // Runs the menu entry directly, without rendering the menu, so the view model holds the
        // reply target before the bar sends.
        MessageActionTask(vm, question, menu, 2).invoke()
        showInputBar("İyiyim")
        tapButton("Gönder")
        await("yanıt") { vm.apiClient.listMessages(bora, convId, null).size == 2 }
        // The stored message points back at the question's id.
        assertEquals(question.id, vm.apiClient.listMessages(bora, convId, null).last().replyTo)
        // The reply target is cleared once the reply is sent.
        assertNull(vm.replyTarget.value)
    }

    @Test
    fun theMenuStarsAMessageOnTheServer() {
        openChat()
        val message = vm.messages[0]
        MessageActionTask(vm, message, mutableStateOf<app.chat2.Message?>(message), 3).invoke()
        // Waits until the view model's deleteEvents map has an entry for the message id before
        // asking the server.
        await("yıldız") { vm.deleteEvents.containsKey(message.id) }
        // Reads the star list through the signed-in user's session, so the check is on server
        // state, not on local state.
        val stars = vm.apiClient.callApi("/v1/stars", vm.getActiveCall()!!.sessionId).getJSONArray("stars")
        assertEquals(message.id, stars.getJSONObject(0).getString("message_id"))
    }

    @Test
    fun theHeaderNamesTheChatAndStartsAVoiceCall() {
        openChat()
        // Collects the Boolean each call request passes, one entry per tap.
        val calls = mutableListOf<Boolean>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The chat's display name is passed as a plain string, so the text check below needs
        // exactly that one-element text list.
        activity.setContent { ChatTopBar(vm, vm.currentConversation()!!, "Bora", {}, { calls.add(it) }, {}) }
        root = activity.window.decorView
        tapButton("Sesli ara")
        assertTrue(nodes(root).any { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("Bora") })
        // One tap on the voice call button gives one request, with false.
        assertEquals(listOf(false), calls)
        // Robolectric's screen is 320 dp wide: under 360 dp the video call button is left out.
        assertTrue(nodes(root).none { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Görüntülü ara") })
    }

    /** The whole chat body (ChatScreenContent) on the screen's states, as the chat screen holds them. */
    private fun showChat(draft: String = "") {
        // Same draft setup as showInputBar, but the whole chat body is shown around the composer.
        input.value = TextFieldValue(draft)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val chat = vm.currentConversation()!!
            val myId = vm.getActiveCall()!!.user.id
            // derivedStateOf re-reads vm.messages, so when a sent message lands the timeline and
            // the rows built from it recompose with it.
            val timeline = remember { derivedStateOf<Any?> { MessageTimeline(vm.messages.toList(), emptySet(), emptyMap(), emptyList()) } }
            val rows = buildMessageRows((timeline.value as MessageTimeline).messages(), myId, false)
            val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {}
            val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
            fun flag(): MutableState<Any?> = mutableStateOf(false)
            // Remembered lists keep each state object stable across recompositions; each one is
            // passed to its own parameter, with states[0] as the first flag.
            val states = remember { List(20) { flag() } }
            val nulls = remember { List(6) { mutableStateOf<Any?>(null) } }
            val texts = remember { List(2) { mutableStateOf<Any?>("") } }
            // The send button is enabled from this non-blank check, read from the shared input on
            // every composition.
            val text = (input.value as TextFieldValue).text
            // BoxWithConstraints gives ChatScreenContent its constraints scope, passed on below as
            // this.
            BoxWithConstraints {
                ChatScreenContent(
                    true, chat, vm, remember { mutableIntStateOf(0) }, LocalContext.current, myId, "Bora", remember { VoiceRecorder() }, { null },
                    false, rows, rememberCoroutineScope(), rememberLazyListState(), 0, input, picker, {}, {}, {}, {}, {},
                    states[0], text.isNotBlank(), LocalHapticFeedback.current, editing, LocalFocusManager.current,
                    LocalSoftwareKeyboardController.current!!, LocalLifecycleOwner.current, permission, nulls[0], nulls[1], timeline,
                    nulls[2], states[1], states[2], nulls[3], nulls[4], states[3], null, states[4], states[5], states[6], texts[0],
                    emptyMap<String, String>(), rows.lastIndex, remember { mutableStateOf<Any?>(true) }, states[7], states[8], nulls[5], texts[1],
                    states[9], states[10], states[11], states[12], remember { mutableLongStateOf(0L) }, remember { mutableIntStateOf(0) },
                    states[13], states[14], picker, picker, states[15], this, u2.q_2.of(currentComposer), 0
                )
            }
        }
        root = activity.window.decorView
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theChatShowsItsMessagesAndSendsATypedOne() {
        val (bora, convId) = openChat()
        showChat("Selam Bora")
        // Bora's message is on the screen under its day, and the header names the chat.
        await("mesaj ekranda") { texts(root).contains("Naber?") }
        assertTrue(texts(root).contains("Bora"))
        tapButton("Gönder")
        await("gönderildi") { vm.apiClient.listMessages(bora, convId, null).size == 2 }
        assertEquals("Selam Bora", vm.apiClient.listMessages(bora, convId, null).last().body)
        // The sent message shows on screen only after the derived timeline picks it up from
        // vm.messages.
        await("yeni mesaj ekranda") { texts(root).contains("Selam Bora") }
    }

    @Test
    fun theChatRootShowsTheOpenChatAndSendsItsDraft() {
        val (bora, convId) = openChat()
        // A draft left in this chat earlier comes back in the composer.
        vm.drafts[convId] = "Yarın görüşelim"
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AttachmentMenu(vm, {}, {}, {}, {}, {}, { null }, u2.q_2.of(currentComposer), 0) }
        root = activity.window.decorView
        await("mesaj ekranda") { texts(root).contains("Naber?") }
        // EditableText holds the composer's current text, so this checks the draft is shown before
        // it is sent.
        assertTrue(nodes(root).any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Yarın görüşelim" })
        tapButton("Gönder")
        await("gönderildi") { vm.apiClient.listMessages(bora, convId, null).size == 2 }
        assertEquals("Yarın görüşelim", vm.apiClient.listMessages(bora, convId, null).last().body)
    }

    @Test
    fun aSecretChatsMessageListOpensWithItsSafetyNote() {
        openChat()
        // copy changes only this local value; the server's chat and vm.messages stay as they are.
        val secret = vm.currentConversation()!!.copy(encrypted = true)
        val myId = vm.getActiveCall()!!.user.id
        // The rows are built once from the current messages and do not follow later changes.
        val rows = ArrayList(buildMessageRows(vm.messages.toList(), myId, false))
        val timeline = mutableStateOf<Any?>(MessageTimeline(vm.messages.toList(), emptySet(), emptyMap(), emptyList()))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val haptics = LocalHapticFeedback.current
            androidx.compose.foundation.lazy.LazyColumn {
                // MapScreenBlock is invoked with the LazyColumn's list scope, so the items it adds
                // go into this list.
                MapScreenBlock(myId, rows, emptyMap<String, String>(), mutableStateOf<Any?>(null), timeline, secret, haptics, vm).invoke(this)
            }
        }
        root = activity.window.decorView
        await("mesaj ekranda") { texts(root).contains("Naber?") }
        // The note must be the first text node in the list, above the peer's message.
        assertEquals("Gizli sohbet. Sunucu gövdeyi açamaz. Yeni mesajlar Double Ratchet kullanır.", texts(root).first())
    }

    @Test
    fun theCurrentLocationSentFromTheChatShowsOnItsMap() {
        openChat()
        val app = RuntimeEnvironment.getApplication() as Application
        // Permission and an enabled GPS provider are set before the menu opens, so the share can
        // ask for a fix.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(android.location.LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AttachmentMenu(vm, {}, {}, {}, {}, {}, { null }, u2.q_2.of(currentComposer), 0) }
        root = activity.window.decorView
        await("mesaj ekranda") { texts(root).contains("Naber?") }
        tapButton("Ekle")
        // The sheet's location entry opens the share dialog (its own window); its first row sends the fix once.
        for (label in listOf("Konum", "Mevcut konumu gönder")) {
            var row: SemanticsNode? = null
            await("satır: $label") {
                // windowNodes searches every window, which the dialog needs since it is not under
                // root.
                row = windowNodes().firstOrNull { node ->
                    node.config.getOrNull(SemanticsActions.OnClick) != null &&
                        (listOf(node) + node.children).any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true }
                }
                row != null
            }
            row!!.config[SemanticsActions.OnClick].action!!.invoke()
        }
        await("konum mesajı") {
            // A new fix with the current time is simulated on every poll until the location
            // message arrives, so a request that starts after an earlier fix still gets one.
            shadowOf(locations).simulateLocation(android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
                latitude = 41.0082; longitude = 28.9784; accuracy = 8f; time = System.currentTimeMillis()
            })
            vm.messages.any { it.kind == "location" }
        }
        // The bubble hosts the map and names the point.
        await("harita") { texts(root).contains("41.00820, 28.97840") }
        // Counts MapView instances by walking every child view recursively from the given view.
        fun maps(view: View): Int = (if (view is com.google.android.gms.maps.MapView) 1 else 0) +
            (if (view is ViewGroup) (0 until view.childCount).sumOf { maps(view.getChildAt(it)) } else 0)
        // Exactly one map is expected, so the bubble holds a single MapView.
        assertEquals(1, maps(root))
    }

    @Test
    fun aChatLockedFromItsMenuOpensOnlyWithThePin() {
        openChat()
        // The same PIN is entered twice, and setChatLock returns true for it.
        assertTrue(vm.setChatLock(vm.appContext, "2468", "2468"))
        // Locks the open chat through the chat's menu action before the screen is rendered.
        app.chatui.ChatOperationAction(vm, vm.currentConversation()!!, androidx.compose.runtime.mutableStateOf<Any?>(true), 7).invoke()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AttachmentMenu(vm, {}, {}, {}, {}, {}, { null }, u2.q_2.of(currentComposer), 0) }
        root = activity.window.decorView
        await("kilit") { texts(root).contains("Sohbet kilitli") }
        // While locked the screen shows the lock text and not the chat's messages.
        assertTrue(!texts(root).contains("Naber?"))
        fun submit(pin: String) {
            // The first node accepting SetText is the PIN field; the PIN goes in as an
            // AnnotatedString.
            nodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(pin))
            var button: SemanticsNode? = nodes(root).first { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("Kilidi aç") }
            // The button's label is a child text node, so the walk climbs parents until one has a
            // click action.
            while (button != null && button.config.getOrNull(SemanticsActions.OnClick) == null) button = button.parent
            button!!.config[SemanticsActions.OnClick].action!!.invoke()
        }
        submit("1111")
        // A wrong PIN leaves the chat locked and shows the error text.
        await("hata") { texts(root).contains("PIN hatalı ya da çok fazla deneme yapıldı") }
        submit("2468")
        // The right PIN opens the chat and its message comes back on screen.
        await("açıldı") { texts(root).contains("Naber?") }
    }

    @Test
    fun aMentionPickedInAGroupReplacesWhatWasTyped() {
        addUser("ayse")
        val bora = addUser("bora")
        // The group stands before Ayşe signs in, so the list her sign-in loads holds it.
        val ayse = vm.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "ayse").put("password", "sifre-ayse"))
        // The group holds the other user, whose name the mention suggestion later shows.
        vm.apiClient.createGroup(ayse.sessionId, "Gezi", listOf(bora), false)
        vm.signIn("ayse", "sifre-ayse")
        await("grup") { vm.conversations.isNotEmpty() }
        vm.openConversation(vm.conversations[0])
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AttachmentMenu(vm, {}, {}, {}, {}, {}, { null }, u2.q_2.of(currentComposer), 0) }
        root = activity.window.decorView
        // Runs the first composition before the text field is searched for.
        shadowOf(Looper.getMainLooper()).idle()
        nodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString("Selam @bo"))
        // The suggestion's text is matched exactly, including its two leading spaces.
        await("öneri") { texts(root).contains("  @bora") }
        var row: SemanticsNode? = nodes(root).first { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("  @bora") }
        // Climbs from the suggestion text to its clickable row.
        while (row!!.config.getOrNull(SemanticsActions.OnClick) == null) row = row.parent
        row.config[SemanticsActions.OnClick].action!!.invoke()
        // The pick replaces the typed partial: "Selam @bo" becomes "Selam @bora " with a trailing
        // space.
        await("eklendi") { nodes(root).any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Selam @bora " } }
    }

    @Test
    fun aLongPressedMessageOffersNoDeleteForEveryoneWhenItIsNotMine() {
        openChat()
        showChat()
        // The peer's message is found by its exact single text value.
        val message = nodes(root).first { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf("Naber?") }
        // The bubble holding the text takes the long press; the menu replaces the header.
        var node: SemanticsNode? = message
        // Climbs from the text node until a node has a long-click action, which fails if none
        // does.
        while (node != null && node.config.getOrNull(SemanticsActions.OnLongClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnLongClick].action!!.invoke()
        await("menü") { texts(root).contains("Yanıtla") }
        assertTrue(texts(root).contains("Benden sil"))
        // The message belongs to the peer, so only the delete-for-me entry is offered.
        assertTrue(!texts(root).contains("Herkesten sil"))
    }

    private fun texts(view: View): List<String> {
        // Pushes state writes made outside composition so the recomposer sees them before the
        // looper runs.
        Snapshot.sendApplyNotifications()
        // Advances the paused main looper's clock 20 ms so frame-driven recomposition gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Robolectric draws no frames, so a list that grew is laid out here (as Compose's test rule does).
        measureAndLayout(view)
        // Each node can carry several text pieces; they are flattened into one list in tree order.
        return nodes(view).flatMap { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } ?: emptyList() }
    }

    private fun measureAndLayout(view: View) {
        // Only Compose root views take part; other views are walked for children.
        if (view is RootForTest) view.measureAndLayoutForTest()
        if (view is ViewGroup) (0 until view.childCount).forEach { measureAndLayout(view.getChildAt(it)) }
    }


    /** Taps the round button, named by what it does now. */
    private fun tapButton(label: String) {
        var button: SemanticsNode? = null
        // Recomposition waits for the next frame: let the clock run until the button shows the label.
        await("düğme: $label") {
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Matches a content description that is exactly the label and a click action, so a
            // disabled or relabelled button is not taken.
            button = nodes(root).firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(label) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            button != null
        }
        button!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Runs the work the click posted, so a send has started before the caller waits on the
        // server.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anEmojiPickedFromThePanelIsSent() {
        val (bora, convId) = openChat()
        // The bar starts empty, so the send button appears only after the emoji goes into input.
        showInputBar("")
        // The emoji panel's pick, as the input bar's screen builds it (StateUpdate kind 15), then the bar's send.
        StateUpdate(15, input).invoke("🙂")
        tapButton("Gönder")
        await("gönderildi") { vm.apiClient.listMessages(bora, convId, null).size == 2 }
        // The stored body is the emoji alone, since the composer was empty before the pick.
        assertEquals("🙂", vm.apiClient.listMessages(bora, convId, null).last().body)
    }
}
