package app.actions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.TestBackend
import app.compose.host.await as awaitLooper
import app.compose.host.frame
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import app.media2.ChatViewModel
import app.welvitro.android.call.ScreenShareService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Calls placed and shown from the app shell (CallScreen), with Bora's phone as a second view model. */
@RunWith(RobolectricTestRunner::class)
class CallPlacingTest {
    private lateinit var backend: TestBackend
    private lateinit var ayse: ChatViewModel
    private lateinit var bora: ChatViewModel
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        // The microphone and camera permissions are granted on the app before any call is placed
        // or answered.
        shadowOf(backend.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        ayse = backend.viewModel()
        bora = backend.viewModel()
        for (name in listOf("ayse", "bora")) backend.addUser(name)
        for ((vm, name) in listOf(ayse to "ayse", bora to "bora")) backend.signIn(vm, name)
        // The chat is opened with Ayşe's session id and Bora's user id, each read from its own
        // view model's getActiveCall after sign-in. refresh then loads the chat into Ayşe's list.
        ayse.apiClient.openDirectConversation(ayse.getActiveCall()!!.sessionId, bora.getActiveCall()!!.user.id, false)
        ayse.refresh()
        await("sohbet ve soketler") { ayse.conversations.isNotEmpty() && ayse.connectedState.value && bora.connectedState.value }
        // Ayşe enters the chat before any screen is hosted, so CallScreen starts on it.
        ayse.openConversation(ayse.conversations[0])
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Both sides end their calls before the backend closes, whether or not the test placed
        // one.
        ayse.endCall(true)
        bora.endCall(true)
        backend.close()
    }

    private fun await(what: String, done: () -> Boolean) = awaitLooper(what, { texts() }, ::frame, done)

    /**
     * Joins text values and content descriptions, so elements labelled only by a description can
     * be found as well.
     */
    private fun texts(): List<String> = windowNodes().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    /** The clickable showing [label] (text, or its start, or description). */
    private fun clickable(label: String): SemanticsNode {
        // last picks the final matching node in window order. startsWith lets a label match a
        // longer text, such as the banner that begins with "Aramaya dön".
        var node = windowNodes().last { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith(label) } ||
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label)
        }
        // Climbs to the nearest ancestor that has a click action; the !! throws if the root is
        // passed without finding one.
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        return node
    }

    /** Taps the element showing [label]. */
    private fun tap(label: String) {
        clickable(label).config[SemanticsActions.OnClick].action!!.invoke()
        // One frame after the click lets the result recompose before the next lookup.
        frame()
    }

    /** Ayşe places the call as the permission result does; [answered]: Bora takes it and both sides connect. */
    private fun placeCall(video: Boolean, answered: Boolean = true) {
        // Four MutableState<Any?> slots start at false. Slot 0 becomes null, slot 2 the video flag
        // and slot 3 true, in the order CallPermissionResultHandler takes them; slot 1 stays
        // false.
        val states = List(4) { mutableStateOf<Any?>(false) as MutableState<Any?> }
        states[0].value = null
        states[2].value = video
        states[3].value = true
        // The handler is invoked with the audio permission granted, as a permission result would
        // deliver it.
        CallPermissionResultHandler(ayse, backend.app, states[0], states[1], states[2], states[3])(mapOf(Manifest.permission.RECORD_AUDIO to true))
        await("zil") { bora.getCallDirection() == "incoming" }
        // When the call is unanswered, the helper returns while Bora's side rings and Ayşe's side
        // is still outgoing.
        if (!answered) return
        // Bora answers through checkCallPermissions with the ringing call's id. The wait then
        // needs both sessions CONNECTED and both view models' isCallConnected.
        bora.checkCallPermissions(bora.activeCallId!!, true, video)
        await("bağlantı") { ayse.callSession?.state == "CONNECTED" && bora.callSession?.state == "CONNECTED" && ayse.isCallConnected && bora.isCallConnected }
    }

    @Test
    fun theChatHeadersVoiceCallButtonRingsThePeer() {
        activity.setContent { CallScreen(ayse) }
        await("sohbet başlığı") { "Sesli ara" in texts() }
        tap("Sesli ara")
        await("zil") { bora.getCallDirection() == "incoming" }
        // The caller stays outgoing while it rings, and this button places an audio-only call.
        assertEquals("outgoing", ayse.getCallDirection())
        assertFalse(bora.isVideoCall)
    }

    @Test
    fun anAnsweredVideoCallShowsTheCameraOnAndItsScreenIsSharedFromTheCallScreen() {
        activity.setContent { CallScreen(ayse) }
        placeCall(video = true)
        assertTrue(bora.isCameraOn)
        await("arama ekranı") { "Ekranı paylaş" in texts() }
        tap("Ekranı paylaş")
        // The share tap starts an activity for a result; the shadow answers it with RESULT_OK and
        // a plain Intent.
        val capture = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent("projection"))
        await("ekran paylaşımı") { ayse.callSession!!.screenStarted && "Paylaşımı durdur" in texts() }
        val app = shadowOf(backend.app)
        // Reads the started-service queue until ScreenShareService appears; any stops at the first
        // match.
        assertTrue(generateSequence { app.nextStartedService }.any { it.component!!.className == ScreenShareService::class.java.name })
        // "Chat" shows the call's chat with the call running behind the banner, which brings the call back.
        tap("Chat")
        await("sohbet ve bant") { "Paylaşımı durdur" !in texts() && texts().any { it.startsWith("Aramaya dön") } }
        // The call stays active while its chat is in front.
        assertEquals("active", ayse.getCallDirection())
        tap("Aramaya dön")
        await("arama ekranı") { "Paylaşımı durdur" in texts() }
    }

    @Test
    fun aConnectedCallShowsItsVideoInPictureInPicture() {
        placeCall(video = true)
        // Only StoryRow is hosted, so any renderer found comes from its content for the connected
        // call.
        activity.setContent { CompositionLocalProvider(LocalChatStyle provides true) { StoryRow(ayse) } }
        // Counts SurfaceViewRenderer views under [view] by recursing into each ViewGroup child.
        fun renderers(view: View): Int = (if (view is org.webrtc.SurfaceViewRenderer) 1 else 0) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { renderers(g.getChildAt(it)) } } ?: 0)
        await("görüntü") { renderers(activity.window.decorView) > 0 }
    }

    @Test
    fun theCallsTabListsTheCalls() {
        placeCall(video = false, answered = false)
        ayse.endCall(true)
        // The chat is closed before CallScreen is hosted, so the "Aramalar" tab can be reached.
        ayse.closeConversation()
        activity.setContent { CallScreen(ayse) }
        tap("Aramalar")
        await("arama listesi") { "Sesli · Cevapsız" in texts() }
        // Checks the joined text, so the phrase must be absent even inside a longer text.
        assertFalse("Yedeği dışa aktar" in texts().joinToString())
    }

    /** Ayşe shares her screen and stops it with "Paylaşımı durdur", then shares again and hangs up: the share's service stops both times. */
    @Test
    fun theScreenShareServiceStopsWithTheShareAndWithTheCall() {
        activity.setContent { CallScreen(ayse) }
        placeCall(video = true)
        val app = shadowOf(backend.app)
        // toList drains every stopped service first, so each check sees only the stops queued
        // since the last one.
        fun shareServiceStopped() = generateSequence { app.nextStoppedService }.toList().any { it.component!!.className == ScreenShareService::class.java.name }
        fun share() {
            await("arama ekranı") { "Ekranı paylaş" in texts() }
            tap("Ekranı paylaş")
            val capture = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent("projection"))
            await("ekran paylaşımı") { ayse.callSession!!.screenStarted && "Paylaşımı durdur" in texts() }
            // Right after a share starts, no stop has been queued yet.
            assertFalse(shareServiceStopped())
        }
        share()
        tap("Paylaşımı durdur")
        await("paylaşım bitti") { !ayse.callSession!!.screenStarted && "Ekranı paylaş" in texts() }
        assertTrue(shareServiceStopped())

        share()
        // Hanging up with "End" during a share must also stop the service, and both sides must
        // return to idle.
        tap("End")
        await("kapanış") { ayse.getCallDirection() == "idle" && bora.getCallDirection() == "idle" }
        assertTrue(shareServiceStopped())
    }

    /** The Mic button's colour inside its circle, beside its icon, as drawn on the screen. */
    private fun micColour(): Int {
        // A frame first, so the drawn button matches the latest state.
        frame()
        val bounds = clickable("Mic").boundsInWindow
        val root = activity.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        // Samples the pixel at the horizontal centre, 15% down from the top of the Mic node's
        // bounds. For example, a top of 100 and a height of 40 gives row 106.
        return shot.getPixel(bounds.center.x.toInt(), (bounds.top + bounds.height * 0.15f).toInt())
    }

    /** Ayşe places a voice call: her Mic button shows the microphone on (light) while it rings, and each tap turns it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theCallersMicButtonShowsTheMicrophoneAndEachTapTurnsIt() {
        activity.setContent { CallScreen(ayse) }
        placeCall(video = false, answered = false)
        await("arama ekranı") { "Mic" in texts() }
        // While the call rings the button shows 0xFFF0F5F3. A tap turns it to 0xFF343D46 and
        // disables the audio track, and a second tap restores both.
        assertEquals(0xFFF0F5F3.toInt(), micColour())
        tap("Mic")
        assertEquals(0xFF343D46.toInt(), micColour())
        assertFalse(ayse.callSession!!.audioTrack!!.enabled())
        tap("Mic")
        assertEquals(0xFFF0F5F3.toInt(), micColour())
        assertTrue(ayse.callSession!!.audioTrack!!.enabled())
    }

    /** Bora answers Ayşe's voice call and she hangs up: her calls tab "Aramalar" shows it "Sesli · Cevaplandı". */
    @Test
    fun anAnsweredCallShowsAsAnsweredInTheCallsTab() {
        placeCall(video = false)
        ayse.endCall(true)
        // Waits until the hangup reaches Bora before the list is shown.
        await("kapanış") { bora.getCallDirection() == "idle" }
        ayse.closeConversation()
        activity.setContent { CallScreen(ayse) }
        tap("Aramalar")
        await("arama listesi") { "Sesli · Cevaplandı" in texts() }
    }
}
