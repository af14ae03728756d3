/*
 * Drives the chat screen's panels and actions under Robolectric against a TestBackend. Each test
 * first builds users and a chat through openChat, which signs in on the shared view model. It then
 * either composes one panel with show and presses its nodes with tap or find, or invokes a handler
 * object directly. Results are checked by reading the server side: messages listed with the other
 * member's token, or the stub's recorded state. The waits step Compose frames on the main looper,
 * so a test must not block that looper while it waits for UI work.
 */
package app.media2

import app.compose.host.TestBackend
import app.compose.host.nodes
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.actions.ChatOperationTask
import app.actions.MediaLoadCoroutine
import app.chat2.ApiClient
import app.chat2.Message
import app.compose.host.await as awaitMainLooper
import app.compose.host.frame
import app.compose.host.resetComposeMainDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The chat screen's panels on the backend stand-in: the attachment sheet, voice notes, the group's members. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RenamingOs::class])
class ChatPanelsTest {
    /**
     * Built fresh in setUp and closed in tearDown, so no user, chat or file outlives a test.
     */
    private lateinit var backend: TestBackend
    /**
     * A getter rather than a copy, so it always reads the current test's backend; the tests lock
     * on stub.state while reading its lists.
     */
    private val stub get() = backend.stub
    /**
     * Used as the Context for cache files, granted permissions and platform widgets.
     */
    private lateinit var app: Application
    private lateinit var vm: ChatViewModel
    /**
     * Set only by show; texts and tap read it, so calling either before show throws because the
     * property is uninitialized.
     */
    private lateinit var root: View
    /**
     * Set by show; find searches this activity's windows, and the sticker-pack test answers its
     * picker through it.
     */
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        app = backend.app
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Every wait in this class steps frames and hands the view model's current error message to
     * the host's await alongside the condition.
     */
    private fun await(what: String, done: () -> Boolean) = awaitMainLooper(what, { vm.errorMessage.value }, step = ::frame, done = done)

    /**
     * The returned id is what conversations, groups and friend requests take as a member.
     */
    private fun addUser(name: String): String = backend.addUser(name)

    /** Ayşe signs in and opens the chat Bora started: a direct one, or a group with [others] too. Returns Bora's token and the chat id. */
    private fun openChat(vararg others: String): Pair<String, String> {
        val ayse = addUser("ayse")
        addUser("bora")
        // Each extra name becomes a group member, so passing any name switches the chat to a
        // group.
        val extra = others.map { addUser(it) }
        // Logged in separately so the other member can write and read as themselves through the
        // API.
        val bora = backend.login("bora")
        // The chat is created by the other member, so the signed-in user finds it in their list
        // instead of creating it.
        val conv = if (others.isEmpty()) vm.apiClient.openDirectConversation(bora.sessionId, ayse, false)
            else vm.apiClient.createGroup(bora.sessionId, "Gezi", listOf(ayse) + extra, false)
        // Passwords follow "sifre-" plus the username, as the other logins in this class use.
        vm.signIn("ayse", "sifre-ayse")
        // Waits for both the conversation list and the connection, so the chat is open on a live
        // client before messages are sent to it.
        await("sohbet") { vm.conversations.isNotEmpty() && vm.connectedState.value }
        // With a fresh backend this is the only chat, so index 0 is the one just made.
        vm.openConversation(vm.conversations[0])
        // Returns the other member's session token, not their user id, because listMessages and
        // sendMessage take a token.
        return bora.sessionId to conv.id
    }

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        // A new activity on each call, so no composition state carries over between shows.
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        // The decor view is the root that nodes and texts walk.
        root = activity.window.decorView
        // Idling the main looper runs the first composition and layout, so texts and tap see the
        // content right after show returns.
        shadowOf(Looper.getMainLooper()).idle()
    }


    /**
     * Flattens every Text of every node in order; nodes without text add nothing and repeated
     * texts stay repeated.
     */
    private fun texts(): List<String> = nodes(root).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /** The node in the activity's windows, laid out, that has [action] and shows [what] (as its text or description, or a child's). */
    private fun find(what: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<*>) =
        activityNodes(activity).firstOrNull { node -> node.config.getOrNull(action) != null && (listOf(node) + node.children).any { what in label(it) } }

    /** Taps the clickable element that holds [label]. */
    private fun tap(label: String) {
        var target: SemanticsNode? = null
        // Polls, because the button may only appear after later frames or a server answer.
        await("düğme: $label") {
            // Matches an exact Text on the node or a direct child; a content description alone is
            // not matched here.
            target = nodes(root).firstOrNull { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    (listOf(node) + node.children).any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true }
            }
            target != null
        }
        target!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Idles after the click so state changes and recompositions it causes happen before the
        // next step reads the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theAttachmentSheetSendsThePickedDocument() {
        val (bora, convId) = openChat()
        val pdf = File(app.cacheDir, "plan.pdf").apply { writeText("%PDF-1.4 plan") }
        // Registers the picked-files provider under the authority that the Uri passed to sendFile
        // uses, so the send path can open the document.
        Robolectric.setupContentProvider(MediaSendTest.PickedFiles::class.java, "app.welvitro.test.files")
        // The provider serves the file and its MIME type by the Uri's last path segment.
        MediaSendTest.PickedFiles.files["plan.pdf"] = pdf
        MediaSendTest.PickedFiles.types["plan.pdf"] = "application/pdf"
        val picked = mutableListOf<String>()
        // The chat screen hands the document entry a picker whose result goes to the send path.
        show {
            // Each entry callback records its own name; the document callback is the sixth lambda,
            // and the test's tap must reach only that one.
            attachmentSheet(Modifier, { picked += "tek" }, { picked += "galeri" }, {}, {}, {}, {
                picked += "belge"
                vm.sendFile(Uri.parse("content://app.welvitro.test.files/plan.pdf"), false, "Plan", false)
            }, {}, {}, {}, {}, {}, {})
        }
        // All six entries have to be on the sheet before any is pressed.
        assertTrue(texts().containsAll(listOf("Galeri", "Kamera", "Belge", "Konum", "Anket", "Arama bağlantısı")))
        tap("Belge")
        // Exactly one entry ran, once, so the tap did not also trigger a neighbouring entry.
        assertEquals(listOf("belge"), picked)
        await("gönderildi") { vm.apiClient.listMessages(bora, convId, null).isNotEmpty() }
        // single fails unless exactly one message arrived, so a duplicate send would break the
        // test.
        assertEquals("file", vm.apiClient.listMessages(bora, convId, null).single().kind)
    }

    @Test
    fun theGroupPanelListsItsMembers() {
        // One extra name makes a three-member group: the creator, the signed-in user and the extra
        // one.
        openChat("can")
        show { GroupMembersContent(vm, vm.currentConversation()!!, {}) }
        // The header's count has to read three once the members load.
        await("üyeler") { texts().contains("Üyeler (3)") }
        val shown = texts()
        // Prefix matching allows extra text after each handle; the signed-in user's row carries
        // the "sen" mark.
        assertTrue(shown.toString(), listOf("@bora", "@ayse · sen", "@can").all { name -> shown.any { it.startsWith(name) } })
        assertTrue(shown.contains("Gruptan ayrıl"))
    }

    @Test
    fun aContactTappedInTheGroupSettingsJoinsTheGroup() {
        val bora = addUser("bora")
        val can = addUser("can")
        addUser("ayse")
        vm.signIn("ayse", "sifre-ayse")
        // The active call is taken here as the session: its sessionId and user id drive the direct
        // API calls below.
        await("giriş") { vm.getActiveCall() != null }
        val ayse = vm.getActiveCall()!!
        // Created by the signed-in user with only one other member, so the third user starts
        // outside the group.
        val group = vm.apiClient.createGroup(ayse.sessionId, "Gezi", listOf(bora), false)
        // The friend request and its acceptance, made through the third user's own login, put that
        // user in the contact list the settings offer.
        vm.apiClient.sendFriendRequest(ayse.sessionId, can, "", "")
        val canToken = vm.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "can").put("password", "sifre-can")).sessionId
        vm.apiClient.acceptFriendRequest(canToken, ayse.user.id)
        vm.loadContacts()
        await("kişiler") { vm.contacts.isNotEmpty() }
        vm.openConversation(group)
        show {
            // Only the group, its members and the signed-in user's id matter here; the remaining
            // states start closed or empty.
            GroupSettingsList(false, group, group.members, ayse.user.id, mutableStateOf(false), true, vm, mutableStateOf(false),
                mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), mutableStateOf(0), mutableStateOf(null),
                mutableStateOf(emptyList()), mutableStateOf(emptyList()), mutableStateOf(null))
        }
        // Tapping the contact's row is the whole action; no confirmation step is pressed.
        tap("can")
        // Reads the members from the server and searches the JSON text for the added id.
        await("üye eklendi") { vm.apiClient.callApi(ApiClient.conversationPath(group.id) + "/members", ayse.sessionId).getJSONArray("members").toString().contains(can) }
    }

    @Test
    fun theGroupsInviteLinkIsMadeFromItsCodeAndRevoked() {
        addUser("ayse")
        val bora = addUser("bora")
        // Logging in through the API first lets the group exist before the view model signs in and
        // loads its list.
        val ayse = vm.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "ayse").put("password", "sifre-ayse"))
        vm.apiClient.createGroup(ayse.sessionId, "Gezi", listOf(bora), false)
        vm.signIn("ayse", "sifre-ayse")
        await("sohbet") { vm.conversations.isNotEmpty() }
        vm.openConversation(vm.conversations[0])
        // As the group panel's buttons do: the server's code becomes the link through ChatAction
        // kind 4, and a revoked (blank) code clears it.
        vm.createInviteLink()
        // The link must start with the prefix the client builds from the server's invite code.
        await("bağlantı") { vm.inviteLink.value?.startsWith("https://chatter.example/web/?join=") == true }
        // After revoking, the client's link must go back to null, not stay as the old link.
        vm.revokeInviteLink()
        await("iptal") { vm.inviteLink.value == null }
    }

    @Test
    fun aRecordedVoiceNoteIsSent() {
        val (bora, convId) = openChat()
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // These states are the ones the permission handler and finishRecording read and write, the
        // way the screen holds them.
        val recording = mutableStateOf(false)
        val starting = mutableStateOf(false)
        val clip = mutableStateOf<PlayerHandle?>(null)
        val file = mutableStateOf<File?>(null)
        val seconds = mutableLongStateOf(0L)
        val recorder = VoiceRecorder()
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The microphone gives a 440 Hz tone in real time (48 kHz), as a phone's would.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            var t = 0L
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInShorts / 48L)
                // t counts samples across calls, so the sine stays continuous between reads; the
                // peak of 8000 is well inside the Short range.
                for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (8000 * Math.sin(2 * Math.PI * 440 * t++ / 48000)).toInt().toShort()
                return sizeInShorts
            }
        })
        // The microphone permission's answer starts the recording.
        MicPermissionHandler(app, owner, vm.viewModelScope, recording, starting, clip, file, seconds, vm.currentConversation()!!, vm, recorder).invoke(true)
        await("kayıt") { recording.value }
        // Recording creates its output file up front, named with the voice- prefix.
        assertTrue(file.value!!.name.startsWith("voice-"))
        // Half a second of speech is recorded, encoded and kept.
        Thread.sleep(500)
        // Stops with the final true, after which the test expects a sent audio message and no clip
        // left.
        finishRecording(vm, recorder, starting, clip, file, recording, true)
        assertEquals(null, clip.value)
        await("gönderildi") { vm.apiClient.listMessages(bora, convId, null).isNotEmpty() }
        assertEquals("audio", vm.apiClient.listMessages(bora, convId, null).single().kind)
    }

    @Test
    fun leavingTheChatWhileTheRecorderStartsReleasesTheMicrophone() {
        openChat()
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // Counts reads made on the recorder's thread, so it has to be atomic.
        val reads = java.util.concurrent.atomic.AtomicLong()
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInShorts / 48L)
                reads.incrementAndGet()
                return sizeInShorts
            }
        })
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The chat screen's scope, on the main looper: the recorder starts on IO, and the chat is left before that start's
        // result is taken up there.
        val screen = kotlinx.coroutines.Job()
        MicPermissionHandler(app, owner, kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main + screen),
            mutableStateOf(false), mutableStateOf(false), mutableStateOf<PlayerHandle?>(null), mutableStateOf<File?>(null),
            mutableLongStateOf(0L), vm.currentConversation()!!, vm, VoiceRecorder()).invoke(true)
        // Lets the handler's first main-thread work run so the recorder start is launched.
        shadowOf(Looper.getMainLooper()).idle()
        // One ten-second deadline bounds both wait loops.
        val deadline = System.currentTimeMillis() + 10_000
        // Waits until the microphone is read at least once, so the recorder has really started
        // before the chat is left.
        while (reads.get() == 0L && System.currentTimeMillis() < deadline) Thread.sleep(10)
        screen.cancel()
        // Keeps idling the main looper so the cancelled job's main-thread work can finish and the
        // job completes.
        while (!screen.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Leaving the chat must leave no status message behind.
        assertEquals(null, vm.statusMessage.value)
        // The microphone is no longer read.
        val after = reads.get()
        Thread.sleep(300)
        // No read in the 300 ms after the job completed means the microphone is no longer being
        // read.
        assertEquals(after, reads.get())
    }

    @Test
    fun theInAppCameraTakesAPhotoThatIsSent() {
        val (bora, convId) = openChat()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val imageCapture = mutableStateOf<ImageCapture?>(null)
        // Binding runs to the end inside runBlocking, so imageCapture is set before the shutter
        // runs.
        kotlinx.coroutines.runBlocking {
            CameraBindCoroutine(
                PreviewView(activity), activity, mutableStateOf(ProcessCameraProvider.getInstance(activity).get()),
                mutableStateOf(CameraCapabilities(true, false)), mutableStateOf(CardSide.BACK), mutableStateOf(false),
                mutableStateOf<Recording?>(null), mutableStateOf(CameraMode.PHOTO), imageCapture,
                mutableStateOf<VideoCapture<Recorder>?>(null), {}, mutableStateOf<String?>(null),
            )(this)
        }
        // The photo goes into the pending media directory, created here since it may not exist
        // yet.
        val shot = File(ImageUtils.getPendingMediaDir(app).apply { mkdirs() }, "cam-9.jpg")
        val captured = mutableListOf<String>()
        val busy = mutableStateOf(false)
        // The target factory puts each capture into the file above, and the Runnable-taking lambda
        // runs work inline on the calling thread.
        val shutter = CameraCaptureAction(
            mutableStateOf(CameraMode.PHOTO), AtomicReference(null), { InAppCameraTarget(shot, it, null) }, { it.run() },
            imageCapture, busy, mutableStateOf(null), AtomicBoolean(false),
            // The screen hands the kept photo on to the send path.
            { path -> captured += path; vm.handleCaptureResult(vm.queuePendingMedia(path, "image/jpeg", "", false)!!) },
            {}, {}, mutableStateOf(null), mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), app,
            mutableStateOf(null), mutableIntStateOf(0), mutableStateOf(false),
        )
        shutter()
        await("çekildi") { captured.isNotEmpty() }
        // Exactly one capture, at the requested path.
        assertEquals(listOf(shot.absolutePath), captured)
        // The shutter's busy flag is cleared again once the photo is kept.
        assertEquals(false, busy.value)
        await("gönderildi") { vm.apiClient.listMessages(bora, convId, null).isNotEmpty() }
        assertEquals("image", vm.apiClient.listMessages(bora, convId, null).single().kind)
    }

    @Test
    fun aMessageIsScheduledForTomorrowButNotAnEmptyOne() {
        val (_, convId) = openChat()
        // A whitespace-only draft, which scheduling must reject.
        val draft = mutableStateOf(TextFieldValue("   "))
        // Starts true so the test can see the rejection reset it.
        val sending = mutableStateOf(true)
        val tomorrow = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, 1) }
        // Passed only as the view argument the time-set callback receives.
        val picker = android.widget.TimePicker(app)
        // A new listener on each call, with tomorrow's date and 09:30 as the picked time.
        fun pick() = ScheduleTimeSetListener(vm, vm.currentConversation()!!, tomorrow.get(java.util.Calendar.YEAR),
            tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH), draft, sending).onTimeSet(picker, 9, 30)
        pick()
        // The blank draft is refused with a status message and nothing is scheduled.
        assertEquals("Mesaj boş", vm.statusMessage.value)
        assertEquals(false, sending.value)
        draft.value = TextFieldValue("Günaydın")
        pick()
        assertEquals("Mesaj zamanlandı", vm.statusMessage.value)
        // A scheduled message clears the draft.
        assertEquals("", draft.value.text)
        // Read under the state's lock, since the server side records scheduled items on its own
        // thread.
        await("zamanlandı") { synchronized(stub.state) { stub.state.scheduled.isNotEmpty() } }
        val item = synchronized(stub.state) { stub.state.scheduled.single() }
        assertEquals(convId, item.getString("conversation_id"))
        assertEquals("Günaydın", item.getString("body"))
        // send_at must be tomorrow at 09:30:00.000 local time, written as the Instant's ISO-8601
        // text.
        assertEquals(tomorrow.apply { set(java.util.Calendar.HOUR_OF_DAY, 9); set(java.util.Calendar.MINUTE, 30); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0) }.toInstant().toString(), item.getString("send_at"))
    }

    @Test
    fun theChatMenuPinsTheChatAndOpensTheSearch() {
        openChat()
        // Every state made this way is MutableState<Any?>, the type these menu parameters take.
        val state = { v: Any? -> mutableStateOf(v) }
        val menuOpen = state(true)
        val searchOpen = state(false)
        // A query left from before, so the test can see opening the search clear it.
        val query = state("eski")
        show {
            val images = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent()) {}
            val imports = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.OpenDocument()) {}
            ChatMenuContent("Bora", vm.currentConversation()!!, vm, VoiceRecorder(), { null }, images, app, vm.session!!.user.id, imports,
                state(false), state(false), state(null), state(null), menuOpen, searchOpen, query, mutableIntStateOf(0),
                state(false), state(false), state(false), state(false), state(false)).Content()
        }
        tap("Sabitle")
        await("sabitlendi") { vm.conversations[0].pinned }
        // Pinning closes the menu.
        assertEquals(false, menuOpen.value)
        tap("Sohbette ara")
        assertEquals(true, searchOpen.value)
        // Opening the search starts with an empty query.
        assertEquals("", query.value)
    }

    // DeferredAction branch 3: the menu's export row shares the chat as text, a custom emoji as 🙂, and closes the menu.
    @Test
    fun theChatMenuExportsTheChatAsText() {
        val (bora, convId) = openChat()
        // The message carries a custom emoji token, which the export is expected to write as 🙂.
        vm.apiClient.sendMessage(bora, convId, "c1", "text", "selam :ce-0123abcd-0000-4000-8000-00000000abcd:", "", "")
        await("mesaj") { vm.messages.isNotEmpty() }
        val state = { v: Any? -> mutableStateOf(v) }
        val menuOpen = state(true)
        var screen: android.content.Context? = null
        show {
            // Captures the composition's context so the chooser the export starts can be read from
            // that activity's shadow.
            screen = androidx.compose.ui.platform.LocalContext.current
            val images = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent()) {}
            val imports = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.OpenDocument()) {}
            ChatMenuContent("Bora", vm.currentConversation()!!, vm, VoiceRecorder(), { null }, images, screen!!, vm.session!!.user.id, imports,
                state(false), state(false), state(null), state(null), menuOpen, state(false), state(""), mutableIntStateOf(0),
                state(false), state(false), state(false), state(false), state(false)).Content()
        }
        tap("Sohbeti dışa aktar")
        val chooser = shadowOf(screen as android.app.Activity).nextStartedActivity
        // The chooser wraps the share intent in EXTRA_INTENT, and the text rides on that inner
        // intent.
        val text = (chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT))!!.getStringExtra(android.content.Intent.EXTRA_TEXT)!!
        // The dump starts with the peer's name and a title line, a blank line, and then the first
        // row's bracketed time.
        assertTrue(text, text.startsWith("Bora — Parlo sohbet dökümü\n\n["))
        // The last row ends with the sender's username, the text with the token replaced, and a
        // newline.
        assertTrue(text, text.endsWith("] bora: selam \ud83d\ude42\n"))
        assertEquals(false, menuOpen.value)
    }

    @Test
    fun theSharedMediaSheetsLinksTabListsOnlyMessagesWithALink() {
        val (bora, convId) = openChat()
        vm.apiClient.sendMessage(bora, convId, "c1", "text", "selam", "", "")
        vm.apiClient.sendMessage(bora, convId, "c2", "text", "bak https://ornek.example/yol", "", "")
        // What the sheet's LaunchedEffect runs for its tab (renderMediaSection).
        val items = mutableStateOf<Any?>(emptyList<Message>())
        val hasMore = mutableStateOf<Any?>(false)
        // Runs the load body once directly with Unit, as the sheet's effect would for the links
        // tab.
        MediaLoadCoroutine(vm.currentConversation()!!, vm, mutableStateOf("links"), items, hasMore, mutableStateOf(false), null)
            .invokeSuspend(Unit)
        await("bağlantılar") { (items.value as List<*>).isNotEmpty() }
        // Only the message with a link is listed; the plain greeting is left out.
        assertEquals(listOf("bak https://ornek.example/yol"), (items.value as List<*>).map { (it as Message).body })
    }

    @Test
    fun closingTheCameraDropsTheCaptureInFlight() {
        // A file standing for a video recorded so far; closing must delete it.
        val clip = File(app.cacheDir, "vid-2.mp4").apply { writeBytes(ByteArray(16)) }
        // The capture in flight that closing has to drop.
        val ref = AtomicReference<Any?>(InAppCameraTarget(clip, CameraMode.VIDEO, null))
        val dropped = mutableListOf<Any?>()
        var closed = false
        val busy = mutableStateOf(true)
        // The keep callback fails the test, so only the drop callback may receive the capture.
        CameraCloseAction({ closed = true }, busy, mutableStateOf(true), mutableStateOf(false), ref, { fail("kept") }, { dropped += it }, 0).invoke()
        // The drop callback gets the file's path, once.
        assertEquals(listOf<Any?>(clip.absolutePath), dropped)
        // Closing ran its close callback, deleted the file, cleared busy and emptied the
        // reference.
        assertTrue(closed && !clip.exists() && !busy.value && ref.get() == null)
    }

    @Test
    @Config(qualifiers = "tr")
    fun theStickerPanelSendsATappedStickerAndCloses() {
        val (bora, convId) = openChat()
        // True means the panel is open; a sent sticker must set it to false.
        val panel = mutableStateOf<Any?>(true)
        // The chat screen's sticker panel (AttachmentMenuKt builds it with kind 2).
        show { StickerPanelContent(vm, mutableStateOf(TextFieldValue("")), panel, 2)(androidx.compose.runtime.currentComposer, 0) }
        // The bundled stickers (assets/stickers) show by their Turkish name; a tap sends the sticker's picture (ChatCallbacks kind 8).
        await("çıkartmalar") { find("Kedi", SemanticsActions.OnClick) != null }
        find("Kedi", SemanticsActions.OnClick)!!.config[SemanticsActions.OnClick].action!!.invoke()
        await("gönderildi") { vm.apiClient.listMessages(bora, convId, null).isNotEmpty() }
        assertEquals("image", vm.apiClient.listMessages(bora, convId, null).single().kind)
        // Sending closes the panel.
        assertEquals(false, panel.value)
    }

    @Test
    fun aGifFoundFromTheStickerPanelIsSent() {
        val (bora, convId) = openChat()
        show { StickerPanelContent(vm, mutableStateOf(TextFieldValue("")), mutableStateOf<Any?>(true), 2)(androidx.compose.runtime.currentComposer, 0) }
        // The panel's "GIF" opens the search (ContentLambda2's GIF body); the query searches after a pause.
        tap("GIF")
        await("GIF arama") { find("GIF ara", SemanticsActions.SetText) != null }
        // Typing the query starts the search once the pause has passed.
        find("GIF ara", SemanticsActions.SetText)!!.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString("kedi"))
        // Runs the same search directly to learn the one hit's preview, which labels its tile;
        // single fails unless there is exactly one hit.
        val gif = kotlinx.coroutines.runBlocking { gifSearchRequest(vm, vm.getActiveCall()!!, "kedi") }.single() as app.chat2.GifHit
        // A GIF's tile (StoryRowContent kind 5) runs ChatOperationTask kind 5 (MediaTask.saveGifFile) and closes the search.
        await("GIF kutusu") { find(gif.preview, SemanticsActions.OnClick) != null }
        find(gif.preview, SemanticsActions.OnClick)!!.config[SemanticsActions.OnClick].action!!.invoke()
        await("gönderildi") { vm.apiClient.listMessages(bora, convId, null).isNotEmpty() }
        assertEquals("image", vm.apiClient.listMessages(bora, convId, null).single().kind)
        // Sending the GIF also closes the search field.
        await("arama kapandı") { find("GIF ara", SemanticsActions.SetText) == null }
    }

    @Test
    fun aStickerPackIsMadeFromPickedImagesSentFromAndDeleted() {
        val (bora, convId) = openChat()
        show { StickerPanelContent(vm, mutableStateOf(TextFieldValue("")), mutableStateOf<Any?>(true), 2)(androidx.compose.runtime.currentComposer, 0) }
        tap("Paketlerim")
        // The pack screen shows its back label with a left arrow.
        await("paketler") { "\u2190 Çıkartmalar" in texts() }
        // The name field is the settable node whose child shows the "Paket adı" hint.
        nodes(root).first { n -> n.config.getOrNull(SemanticsActions.SetText) != null && n.children.any { c -> c.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Paket adı" } == true } }
            .config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString("Kediler"))
        // The picker answers with one image.
        tap("Görsel seç (0)")
        // Copies a bundled sticker image, with the path taken relative to the test's working
        // directory.
        val image = java.io.File(app.cacheDir, "secilen.png").apply { writeBytes(java.io.File("../src/main/assets/stickers/kedi.png").readBytes()) }
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Answers the picker the tap started on the activity show made.
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(image)))
        tap("Paket oluştur")
        // The new pack shows under its name.
        await("paket") { "Kediler" in texts() }
        // Its sticker goes into the open chat as a picture.
        tap("\u25a3")
        await("gönderildi") { vm.apiClient.listMessages(bora, convId, null).isNotEmpty() }
        assertEquals("image", vm.apiClient.listMessages(bora, convId, null).single().kind)
        tap("Sil")
        await("silindi") { "Kediler" !in texts() }
        // After deleting, the server lists no packs for the signed-in user.
        assertEquals(0, vm.apiClient.callApi("/v1/sticker-packs", vm.getActiveCall()!!.sessionId).getJSONArray("packs").length())
    }
}
