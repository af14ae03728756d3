package app.actions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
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
        shadowOf(backend.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        ayse = backend.viewModel()
        bora = backend.viewModel()
        for (name in listOf("ayse", "bora")) backend.addUser(name)
        for ((vm, name) in listOf(ayse to "ayse", bora to "bora")) backend.signIn(vm, name)
        ayse.apiClient.openDirectConversation(ayse.getActiveCall()!!.sessionId, bora.getActiveCall()!!.user.id, false)
        ayse.refresh()
        await("sohbet ve soketler") { ayse.conversations.isNotEmpty() && ayse.connectedState.value && bora.connectedState.value }
        ayse.openConversation(ayse.conversations[0])
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        ayse.endCall(true)
        bora.endCall(true)
        backend.close()
    }

    private fun await(what: String, done: () -> Boolean) = awaitLooper(what, { texts() }, ::frame, done)

    private fun texts(): List<String> = windowNodes().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    /** Taps the element showing [label] (text, or its start, or description). */
    private fun tap(label: String) {
        var node = windowNodes().last { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith(label) } ||
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label)
        }
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        frame()
    }

    /** Ayşe's video call to Bora, answered and connected on both sides. */
    private fun connectedVideoCall() {
        val states = List(4) { mutableStateOf<Any?>(false) as MutableState<Any?> }
        states[0].value = null
        states[2].value = true
        states[3].value = true
        CallPermissionResultHandler(ayse, backend.app, states[0], states[1], states[2], states[3])(mapOf(Manifest.permission.RECORD_AUDIO to true))
        await("zil") { bora.getCallDirection() == "incoming" }
        bora.checkCallPermissions(bora.activeCallId!!, true, true)
        await("bağlantı") { ayse.callSession?.state == "CONNECTED" && bora.callSession?.state == "CONNECTED" && ayse.isCallConnected && bora.isCallConnected }
    }

    @Test
    fun theChatHeadersVoiceCallButtonRingsThePeer() {
        activity.setContent { CallScreen(ayse) }
        await("sohbet başlığı") { "Sesli ara" in texts() }
        tap("Sesli ara")
        await("zil") { bora.getCallDirection() == "incoming" }
        assertEquals("outgoing", ayse.getCallDirection())
        assertFalse(bora.isVideoCall)
    }

    @Test
    fun anAnsweredVideoCallShowsTheCameraOnAndItsScreenIsSharedFromTheCallScreen() {
        activity.setContent { CallScreen(ayse) }
        connectedVideoCall()
        assertTrue(bora.isCameraOn)
        await("arama ekranı") { "Ekranı paylaş" in texts() }
        tap("Ekranı paylaş")
        val capture = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent("projection"))
        await("ekran paylaşımı") { ayse.callSession!!.screenStarted && "Paylaşımı durdur" in texts() }
        val app = shadowOf(backend.app)
        assertTrue(generateSequence { app.nextStartedService }.any { it.component!!.className == ScreenShareService::class.java.name })
        // "Chat" shows the call's chat with the call running behind the banner, which brings the call back.
        tap("Chat")
        await("sohbet ve bant") { "Paylaşımı durdur" !in texts() && texts().any { it.startsWith("Aramaya dön") } }
        assertEquals("active", ayse.getCallDirection())
        tap("Aramaya dön")
        await("arama ekranı") { "Paylaşımı durdur" in texts() }
    }

    @Test
    fun aConnectedCallShowsItsVideoInPictureInPicture() {
        connectedVideoCall()
        activity.setContent { CompositionLocalProvider(LocalChatStyle provides true) { StoryRow(ayse) } }
        fun renderers(view: View): Int = (if (view is org.webrtc.SurfaceViewRenderer) 1 else 0) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { renderers(g.getChildAt(it)) } } ?: 0)
        await("görüntü") { renderers(activity.window.decorView) > 0 }
    }

    @Test
    fun theCallsTabListsTheCalls() {
        val states = List(4) { mutableStateOf<Any?>(false) as MutableState<Any?> }
        states[0].value = null
        states[3].value = true
        CallPermissionResultHandler(ayse, backend.app, states[0], states[1], states[2], states[3])(mapOf(Manifest.permission.RECORD_AUDIO to true))
        await("zil") { bora.getCallDirection() == "incoming" }
        ayse.endCall(true)
        ayse.closeConversation()
        activity.setContent { CallScreen(ayse) }
        tap("Aramalar")
        await("arama listesi") { "Sesli · Cevapsız" in texts() }
        assertFalse("Yedeği dışa aktar" in texts().joinToString())
    }
}
