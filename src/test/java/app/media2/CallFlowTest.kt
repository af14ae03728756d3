/*
 * Runs one-to-one calls between two view models that are signed in to the same `TestBackend`, one
 * as the caller and one as the callee. `setUp` opens a non-secure direct conversation between them
 * and waits for both sockets. Each test places a call through `CallPermissionResultHandler`,
 * answers or declines it on the callee's side, and then checks call direction, session state,
 * notifier state and media. Time is moved forward by `passSecond`, which advances the main-looper
 * clock and gives other threads a moment to act. The server's view is read back through
 * `callStatus`. `tearDown` ends any call on both sides before the backend closes.
 */
package app.media2

import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.nodes
import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.resetComposeMainDispatcher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.actions.CallPermissionResultHandler
import app.compose.host.CallActionReference
import app.call4.CallSharedState
import app.call4.IncomingCallNotifier
import app.call4.WebRtcCallSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.welvitro.android.MainActivity
import java.time.Duration

/** 1:1 calls between two signed-in view models over the backend stand-in and the WebRTC loopback. */
@RunWith(RobolectricTestRunner::class)
class CallFlowTest {
    private lateinit var backend: TestBackend
    /**
     * This is a getter because `backend` is `lateinit` and is only assigned in `setUp`.
     */
    private val stub get() = backend.stub
    private lateinit var ayse: ChatViewModel
    private lateinit var bora: ChatViewModel
    private val app get() = RuntimeEnvironment.getApplication() as Application

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        // Every test needs the record-audio permission. Video tests add camera permission
        // themselves.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ayse = backend.viewModel()
        bora = backend.viewModel()
        for (name in listOf("ayse", "bora")) backend.addUser(name)
        for ((vm, name) in listOf(ayse to "ayse", bora to "bora")) backend.signIn(vm, name)
        // The session id and the other user's id both come from `getActiveCall()` on each view
        // model. The final false asks for a conversation that is not secure.
        ayse.apiClient.openDirectConversation(ayse.getActiveCall()!!.sessionId, bora.getActiveCall()!!.user.id, false)
        ayse.refresh()
        // A call can only be placed once the caller has the conversation and both signalling
        // sockets are connected.
        await("sohbet ve soketler") { ayse.conversations.isNotEmpty() && ayse.connectedState.value && bora.connectedState.value }
        ayse.openConversation(ayse.conversations[0])
    }

    @After
    fun tearDown() {
        // Both sides end their call first, so no session outlives the backend that `close` shuts
        // down.
        ayse.endCall(true)
        bora.endCall(true)
        backend.close()
    }


    private fun passSecond() {
        // The clock moves one second on the main looper. The short sleep lets socket threads act
        // on it, and the second idle runs whatever they posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Ayşe places a call from the open chat, as the permission result does; Bora's phone rings. */
    private fun ayseCallsBora(video: Boolean = false): String {
        // Four state holders are passed to the handler in order. Only the third is tied to a test
        // input, `video`.
        val states = List(4) { mutableStateOf<Any?>(null) as MutableState<Any?> }
        states[1].value = false
        states[2].value = video
        states[3].value = true
        // Calling the handler with record-audio granted stands in for the permission dialog's
        // result, and it starts the outgoing call.
        CallPermissionResultHandler(ayse, app, states[0], states[1], states[2], states[3])(mapOf(Manifest.permission.RECORD_AUDIO to true))
        assertEquals("outgoing", ayse.getCallDirection())
        val callId = ayse.activeCallId!!
        await("zil") { bora.getCallDirection() == "incoming" }
        assertEquals(callId, bora.activeCallId)
        // The offer came in the invite, and the notifier rings for it.
        assertTrue(bora.callPayload!!.optString("sdp").startsWith("v=0"))
        assertEquals(callId, IncomingCallNotifier.callId)
        assertEquals("ayse", bora.callPeerName)
        return callId
    }

    private fun callStatus(callId: String): String =
        ayse.apiClient.callApi("/v1/calls", ayse.getActiveCall()!!.sessionId).getJSONArray("calls").let { calls ->
            (0 until calls.length()).map { calls.getJSONObject(it) }.first { it.getString("id") == callId }.getString("status")
        }

    @Test
    fun answeredCallConnectsBothSidesAndHangsUp() {
        val callId = ayseCallsBora()
        // The callee answers through `checkCallPermissions`. From here both sides must reach
        // "active" and a CONNECTED session.
        bora.checkCallPermissions(callId, true, false)
        await("bağlantı") {
            ayse.getCallDirection() == "active" && bora.getCallDirection() == "active" &&
                ayse.callSession?.state == "CONNECTED" && bora.callSession?.state == "CONNECTED"
        }
        // Answering clears the incoming-call notifier.
        assertEquals(null, IncomingCallNotifier.callId)
        // The call timer (runCallTimer) counts the seconds since the call turned active.
        passSecond()
        // Two simulated seconds ensure the callee's `callSeconds` has counted at least one.
        passSecond()
        // Both sides' ICE-connected callbacks (the caller's invite job, the callee's CallSession connect) turn the
        // status line.
        assertEquals("Bağlandı", ayse.callStatusLine.value)
        assertTrue(bora.callSeconds.intValue >= 1)

        ayse.endCall(true)
        // A hang-up by the caller must reach the callee, who goes idle and drops his session. The
        // server records the call as "answered".
        await("kapanış") { bora.getCallDirection() == "idle" && bora.callSession == null }
        assertEquals("answered", callStatus(callId))
    }

    @Test
    fun videoCallCarriesTheCameraAndTurnsItOffAndOn() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val callId = ayseCallsBora(video = true)
        assertTrue(bora.isVideoCall)
        bora.checkCallPermissions(callId, true, true)
        await("görüntü") { ayse.remoteVideoTrack.value != null && bora.remoteVideoTrack.value != null }
        val frames = java.util.concurrent.atomic.AtomicInteger()
        // Frames are counted on the callee's remote track, which proves the caller's camera feed
        // arrives.
        bora.remoteVideoTrack.value!!.addSink { frames.incrementAndGet() }
        await("kare") { frames.get() > 0 }

        // Ayşe's camera off, then on again.
        assertTrue(ayse.isCameraOn)
        ayse.toggleVideo()
        await("kamera kapalı") { !ayse.isCameraOn }
        // Turning the camera off disables the local video track. Turning it on again enables it.
        assertTrue(!ayse.callSession!!.localVideoTrack!!.enabled())
        ayse.toggleVideo()
        await("kamera açık") { ayse.isCameraOn && ayse.callSession!!.localVideoTrack!!.enabled() }
    }

    @Test
    fun anActiveCallSamplesItsLinkAndStepsTheEncoderUpOnAGoodOne() {
        // Old samples are cleared, so the check below only sees this call's.
        CallSharedState.diagnostics.clear()
        val callId = ayseCallsBora()
        bora.checkCallPermissions(callId, true, false)
        await("bağlantı") { ayse.callSession?.state == "CONNECTED" && bora.callSession?.state == "CONNECTED" }
        // Samples come 1.6 s after the call turns active, then every 2 s; the tier (3) steps up after two good ones.
        repeat(6) { passSecond() }
        await("örnekler") { CallSharedState.diagnostics.any { "ice=CONNECTED" in it && "tier=4" in it } }
    }

    @Test
    fun anOutgoingVideoCallStartsItsCameraAtTheSavedEnhancementLevel() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The value put in `elapsedTimer` before the call is what `rotationState` on the new
        // session's video state must read back.
        ayse.elapsedTimer.intValue = 2
        // StartOutgoingCall attaches the session, hands the level to its camera and offers (the invite rang Bora).
        ayseCallsBora(video = true)
        assertEquals(2, ayse.callSession!!.videoCallState!!.rotationState)
        assertTrue(ayse.isCameraOn)
    }

    @Test
    fun aSessionBuiltForACallThatMovedOnIsClosedNotAttached() {
        // A standalone session with no-op callbacks, not bound to any call.
        val session = WebRtcCallSession(app, false, emptyList(), {}, {}, {}, {}, {}, {})
        val owner = ayse.toSessionRef(ayse.getActiveCall()!!)
        // `StartOutgoingCall` is run for a call id that is not the active one. The session must be
        // disposed and `callSession` must stay null.
        kotlinx.coroutines.runBlocking { StartOutgoingCall(ayse, owner, "eski-arama", session, false, ayse.conversations[0])(this) }
        await("kapanış") { session.disposed }
        assertEquals(null, ayse.callSession)
    }

    @Test
    fun theCallCameraTurnsToTheBackAndToTheFrontAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val callId = ayseCallsBora(video = true)
        bora.checkCallPermissions(callId, true, true)
        await("görüntü") { bora.remoteVideoTrack.value != null && ayse.callSession?.connected == true }
        assertTrue(ayse.isFrontCamera)
        ayse.switchCallCamera()
        // `cameraSwitching` false marks the switch as done, and `isFrontCamera` then shows the new
        // side.
        await("arka kamera") { !ayse.cameraSwitching.value && !ayse.isFrontCamera }
        ayse.switchCallCamera()
        await("ön kamera") { !ayse.cameraSwitching.value && ayse.isFrontCamera }
    }

    @Test
    fun aVoiceCallHasNoCameraToTurnAndSaysSo() {
        val callId = ayseCallsBora()
        bora.checkCallPermissions(callId, true, false)
        await("bağlantı") { ayse.callSession?.state == "CONNECTED" }
        ayse.switchCallCamera()
        // A voice call has no camera, so the switch ends with this error message and the
        // front-camera flag is left as it was.
        await("hata") { !ayse.cameraSwitching.value && ayse.errorMessage.value == "Kamera yönü değiştirilemedi" }
        assertTrue(ayse.isFrontCamera)
    }

    @Test
    fun theScreenIsSharedInPlaceOfTheCameraAndTheCameraComesBackAfter() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val callId = ayseCallsBora(video = true)
        bora.checkCallPermissions(callId, true, true)
        await("görüntü") { bora.remoteVideoTrack.value != null && ayse.callSession?.connected == true }
        val projection = Intent("projection")
        // A `RESULT_OK` capture result with a bare intent starts screen sharing. The session's
        // `connected` flag turns false while `screenStarted` is true.
        ayse.onScreenCaptureResult(androidx.activity.result.ActivityResult(android.app.Activity.RESULT_OK, projection))
        await("ekran") { ayse.callSession!!.screenStarted && ayse.callSession!!.connected == false }
        val frames = java.util.concurrent.atomic.AtomicInteger()
        bora.remoteVideoTrack.value!!.addSink { frames.incrementAndGet() }
        await("ekran karesi") { frames.get() > 0 }

        // Sharing again stops it: the camera captures once more.
        ayse.toggleScreenShare(object : androidx.activity.result.ActivityResultLauncher<Intent>() {
            override fun launch(input: Intent, options: androidx.core.app.ActivityOptionsCompat?) = fail("izin istenmemeli")
            override fun unregister() = Unit
            override val contract get() = throw UnsupportedOperationException()
        }, app)
        await("kamera geri") { !ayse.callSession!!.screenStarted && ayse.callSession!!.connected }
        // Stopping also clears `screenShareSession`, and the camera reconnects.
        assertEquals(null, ayse.screenShareSession)
    }

    @Test
    fun callAnsweredOnThePushScreenConnectsOnceTheAppOpens() {
        // Bora's app is closed: only the push reaches his phone, and he answers on its screen.
        val boraId = bora.getActiveCall()!!.user.id
        // Pausing the callee's socket takes him offline, so only the push path remains.
        bora.signalingClient?.pause()
        await("bora çevrimdışı") { !stub.sockets.online(boraId) }
        val states = List(4) { mutableStateOf<Any?>(null) as MutableState<Any?> }
        states[1].value = false
        states[2].value = false
        states[3].value = true
        CallPermissionResultHandler(ayse, app, states[0], states[1], states[2], states[3])(mapOf(Manifest.permission.RECORD_AUDIO to true))
        val callId = ayse.activeCallId!!
        // The extras are the ones the push screen's answer action puts on the launch intent:
        // accept true, reject false, plus the call and conversation ids.
        val answer = Intent(app, MainActivity::class.java).putExtra("whyo.accept_call", true).putExtra("whyo.reject_call", false)
            .putExtra("whyo.call_id", callId).putExtra("whyo.conversation_id", ayse.conversations[0].id)
        val main = Robolectric.buildActivity(MainActivity::class.java, answer).setup()
        // Bora's kept session (he signed in last on this host) opens with the app.
        val opened = main.get().viewModel
        // The `finally` block ends the call, pauses the new socket and destroys the activity even
        // when the wait fails, so nothing leaks into later tests.
        try {
            await("bağlantı") { opened.getCallDirection() == "active" && opened.callSession?.state == "CONNECTED" && ayse.callSession?.state == "CONNECTED" }
            assertEquals(callId, opened.activeCallId)
        } finally {
            opened.endCall(true)
            opened.signalingClient?.pause()
            main.destroy()
        }
    }


    /** Taps the call screen's control labelled [label]; false when it is disabled. */
    private fun tap(root: View, label: String): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        // `contains` checks for an element of the content-description list equal to `label`, not
        // for a substring. `first` throws if no node matches.
        var node = nodes(root).first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true }
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        // A disabled control returns false without its click being invoked.
        if (node.config.getOrNull(SemanticsProperties.Disabled) != null) return false
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        return true
    }

    @Test
    fun theCallScreenShowsBothFeedsAndItsControlsMuteTurnTheCameraOffAndHangUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val callId = ayseCallsBora(video = true)
        bora.checkCallPermissions(callId, true, true)
        await("bağlantı") { ayse.callSession?.state == "CONNECTED" && bora.callSession?.state == "CONNECTED" }
        // Ayşe's active call screen, its controls wired as the home screen's call branch wires them.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Only the caller's screen is rendered, and its video slot is `CallVideoScreen`. The
        // remaining arguments are fixed values or no-ops.
        activity.setContent {
            CallScreen(
                ayse.callPeerName, "", ayse.isVideoCall, ayse.isCameraOn, ayse.isSpeakerOn, false, { CallVideoScreen(ayse, compact = false) },
                ayse::toggleMute, CallActionReference(ayse, 8) as () -> Unit, CallActionReference(ayse, 9) as () -> Unit, false, !ayse.micMuted.value, ayse::toggleVideo,
                false, {}, {}, null, {}, 0, true, {}, false, false, {},
            )
        }
        val root = activity.window.decorView

        // The video slot shows Bora full screen and Ayşe's camera in the corner; a tap on the corner swaps them.
        shadowOf(Looper.getMainLooper()).idle()
        // Counts `SurfaceViewRenderer` views anywhere under the view. Two means both the remote
        // and the local feed are on screen.
        fun renderers(view: View): Int = (if (view is org.webrtc.SurfaceViewRenderer) 1 else 0) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { renderers(g.getChildAt(it)) } } ?: 0)
        assertEquals(2, renderers(root))
        // The renderers are the call session's sinks (VideoSinkBinder kinds 3/4), and stay so when the feeds swap.
        val session = ayse.callSession!!
        assertTrue(session.remoteSink is org.webrtc.SurfaceViewRenderer && session.localSink is org.webrtc.SurfaceViewRenderer)
        assertTrue(tap(root, "Sen küçük kamera görüntüsü"))
        // A tap on the corner feed makes the local side the primary feed, while both renderers
        // remain the session's sinks.
        assertEquals(CallSide.Local, ayse.callVideoUiState.value.primaryFeed)
        assertTrue(session.remoteSink is org.webrtc.SurfaceViewRenderer && session.localSink is org.webrtc.SurfaceViewRenderer)
        // The corner's "move left" action drags it (DelegatingFunction3, while the call is not idle).
        val x = ayse.callVideoUiState.value.pipPosition.positionX
        // The corner's custom action is found by its label and run directly, and it must lower
        // `positionX`.
        nodes(root).first { n -> n.config.getOrNull(SemanticsActions.CustomActions)?.any { it.label == "Sola taşı" } == true }
            .config[SemanticsActions.CustomActions].first { it.label == "Sola taşı" }.action()
        assertTrue(ayse.callVideoUiState.value.pipPosition.positionX < x)

        assertTrue(tap(root, "Mic"))
        assertTrue(ayse.micMuted.value)
        // Muting through the screen also disables the session's audio track.
        assertTrue(!ayse.callSession!!.audioTrack!!.enabled())
        // The speaker control (CallActionReference kind 8) turns the loudspeaker over.
        val speaker = ayse.isSpeakerOn
        (CallActionReference(ayse, 8) as () -> Unit)()
        assertEquals(!speaker, ayse.isSpeakerOn)
        assertTrue(tap(root, "Camera"))
        await("kamera kapalı") { !ayse.isCameraOn && !ayse.callSession!!.localVideoTrack!!.enabled() }
        // Hanging up from the screen ends the call on both sides, and the server records it as
        // "answered".
        assertTrue(tap(root, "End"))
        await("kapanış") { ayse.getCallDirection() == "idle" && bora.getCallDirection() == "idle" }
        assertEquals("answered", callStatus(callId))
    }

    @Test
    fun declinedCallEndsOnTheCallersSide() {
        val callId = ayseCallsBora()
        // Declining on the callee's side idles the caller and sets his status message. It clears
        // the notifier, and the server records "rejected".
        bora.declineCall()
        await("ret") { ayse.getCallDirection() == "idle" }
        assertEquals("Arama reddedildi", ayse.statusMessage.value)
        assertEquals(null, IncomingCallNotifier.callId)
        assertEquals("rejected", callStatus(callId))
    }

    @Test
    fun unansweredCallEndsAsMissedAfter45Seconds() {
        val callId = ayseCallsBora()
        // The clock goes on a second at a time, so the sockets' own timers keep up with it.
        repeat(44) { passSecond() }
        assertEquals("incoming", bora.getCallDirection())
        passSecond()
        await("cevapsız") { bora.getCallDirection() == "idle" && ayse.getCallDirection() == "idle" }
        assertEquals("missed", callStatus(callId))
    }
}
