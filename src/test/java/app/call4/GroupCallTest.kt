/*
 * Tests group calls at two levels. Two tests use BackendStub and an ApiClient directly: they
 * create users and a group, get a call id and a grant for each member, and join CallMediaManager
 * instances to the room. They then check tile order, names, the call screen and enhanced camera
 * frames. Two more check that the enhancement's switch-off notice reaches the call only until
 * release, and that a ws media URL is refused. The last test drives two view models through
 * ringing, joining, camera permission, mute and leaving.
 */
package app.call4

import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.Manifest
import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.actions.CallPermissionResultHandler
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.nodes
import app.compose.host.resetComposeMainDispatcher
import app.media2.ChatViewModel
import app.media2.CameraContent
import org.robolectric.Robolectric
import app.chat2.ApiClient
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub

/** A group call: its members join the call's room with the grant the backend stand-in gives (LiveKit stand-in). */
@RunWith(RobolectricTestRunner::class)
class GroupCallTest {
    /**
     * Collects every Text value under the view's semantics tree, in traversal order.
     */
    private fun texts(view: View): List<String> = nodes(view).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    @Test
    fun twoMembersJoinTheRoomAndSeeEachOther() {
        resetComposeMainDispatcher()
        BackendStub.start().use { stub ->
            val api = ApiClient(stub.baseUrl, OkHttpClient())
            // Each user is created through the stub endpoint with a capitalized display name and
            // then logged in by registerDevice, whose result supplies sessionId and user.
            val sessions = listOf("ayse", "bora").map { name ->
                api.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name").put("display_name", name.replaceFirstChar { it.uppercase() }))
                api.registerDevice("/v1/auth/login", "", JSONObject().put("username", name).put("password", "sifre-$name"))
            }
            val (ayse, bora) = sessions
            val group = api.createGroup(ayse.sessionId, "Ekip", listOf(bora.user.id), false)
            // Ayse requests the group's call link, and its call_id names the room both members
            // join.
            val callId = api.callApi("/v1/conversations/${group.id}/call-link", ayse.sessionId, "POST", JSONObject()).getString("call_id")

            // Keyed by user id; each manager's tile callback overwrites its member's entry with
            // the latest list.
            val tiles = HashMap<String, List<GroupCallTile>>()
            val media = HashMap<String, CallMediaManager>()
            for (session in sessions) {
                // Each member requests their own grant, whose url and token are what join takes.
                val grant = api.callApi("/v1/calls/sfu", session.sessionId, "POST", JSONObject().put("call_id", callId))
                val manager = CallMediaManager(RuntimeEnvironment.getApplication(), { tiles[session.user.id] = it }, {}, {}, null)
                runBlocking { manager.join(grant.getString("url"), grant.getString("token"), false, false) }
                media[session.user.id] = manager
            }
            // Runs pending main-looper work before the tile lists are read.
            shadowOf(Looper.getMainLooper()).idle()

            // Each sees the other, and itself last.
            assertEquals(listOf(bora.user.id to false, ayse.user.id to true), tiles.getValue(ayse.user.id).map { it.id to it.local })
            assertEquals(listOf(ayse.user.id to false, bora.user.id to true), tiles.getValue(bora.user.id).map { it.id to it.local })
            // The display name was set with its first letter upper-cased, so ayse shows as Ayse.
            assertEquals("Ayse", tiles.getValue(bora.user.id)[0].name)

            // Bora's call screen shows the two tiles: Ayşe's and his own.
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // Bora's manager and tile list feed the call screen directly.
            activity.setContent { CameraContent(media.getValue(bora.user.id), tiles.getValue(bora.user.id), Modifier, false, {}, false) }
            shadowOf(Looper.getMainLooper()).idle()
            val shown = texts(activity.window.decorView)
            assertEquals(true, "Ayse" in shown && "Sen" in shown)
        }
    }

    @Test
    fun theCameraReachesTheOthersThroughTheVideoEnhancementAtTheCallsLevel() {
        BackendStub.start().use { stub ->
            val api = ApiClient(stub.baseUrl, OkHttpClient())
            val sessions = listOf("ayse", "bora").map { name ->
                api.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name"))
                api.registerDevice("/v1/auth/login", "", JSONObject().put("username", name).put("password", "sifre-$name"))
            }
            val group = api.createGroup(sessions[0].sessionId, "Ekip", listOf(sessions[1].user.id), false)
            val callId = api.callApi("/v1/conversations/${group.id}/call-link", sessions[0].sessionId, "POST", JSONObject()).getString("call_id")
            var ayseTiles = emptyList<GroupCallTile>()
            val media = sessions.map { session ->
                val grant = api.callApi("/v1/calls/sfu", session.sessionId, "POST", JSONObject().put("call_id", callId))
                // Only the first session's tiles are kept; === compares identity with sessions[0].
                CallMediaManager(RuntimeEnvironment.getApplication(), { if (session === sessions[0]) ayseTiles = it }, {}, {}, null).also {
                    runBlocking { it.join(grant.getString("url"), grant.getString("token"), false, false) }
                }
            }
            // Bora's camera at the strongest level: the generated frames' flat brightness (16 + 8k) gets the midtone lift.
            media[1].cameraRequester.level = 2
            runBlocking { media[1].setCameraEnabled(true) }
            // Waits until ayse's remote tile carries a video track.
            await("kamera") { ayseTiles.firstOrNull { !it.local }?.video != null }
            val lumas = java.util.concurrent.CopyOnWriteArrayList<Int>()
            ayseTiles.first { !it.local }.video!!.addRenderer { frame ->
                val i420 = frame.buffer.toI420()
                // Reads the first luma byte as unsigned, since Java bytes are signed.
                lumas.add(i420.dataY.get(0).toInt() and 0xff)
                i420.release()
            }
            // Flat frames of 16 + 8k are always a multiple of 8, so a value off that grid, such as
            // 21, shows that a frame passed through the enhancement.
            await("iyileştirilmiş kare") { lumas.any { it % 8 != 0 } }
            // Released inside use, so the managers close before the stub does.
            media.forEach { it.release() }
        }
    }

    @Test
    fun theVideoEnhancementSwitchingOffTellsTheCallOnTheMainThreadUntilItIsReleased() {
        // Counts calls of the third callback, which receives the switch-off notice here.
        var notices = 0
        val media = CallMediaManager(RuntimeEnvironment.getApplication(), {}, {}, { notices++ }, null)
        // ScaledVideoSink's switch-off (CameraTaskDispatcher kind 15) comes from the capture thread.
        Thread { a5.CameraTaskDispatcher(media, 15).invoke() }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one notice is counted once the main looper has run.
        assertEquals(1, notices)
        media.release()
        // After release the same call must not add another notice.
        a5.CameraTaskDispatcher(media, 15).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, notices)
    }

    @Test
    fun aGroupCallRefusesAMediaAddressThatIsNotSecure() {
        val media = CallMediaManager(RuntimeEnvironment.getApplication(), {}, {}, {}, null)
        // runCatching turns the thrown exception into a value whose message is compared.
        val error = runCatching { runBlocking { media.join("ws://media.example/v1/sfu", "a.b.c", false, false) } }.exceptionOrNull()
        assertEquals("Secure group media service required", error?.message)
    }

    @Test
    fun aGroupCallPlacedInTheChatRingsAndItsMembersMeetInTheRoom() {
        resetComposeMainDispatcher()
        val app = RuntimeEnvironment.getApplication() as Application
        // Both permissions start granted; the camera one is denied later on purpose.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        TestBackend().use { backend ->
            val (ayse, bora) = listOf("ayse", "bora").map { name ->
                backend.viewModel().also { vm ->
                    backend.addUser(name)
                    backend.signIn(vm, name)
                }
            }
            try {
                // The group is created with ayse's sessionId and bora's user id, both read through
                // getActiveCall().
                ayse.apiClient.createGroup(ayse.getActiveCall()!!.sessionId, "Ekip", listOf(bora.getActiveCall()!!.user.id), false)
                ayse.refresh()
                // Waits for the group and for both view models' connected state before the call is
                // placed.
                await("grup ve soketler") { ayse.conversations.isNotEmpty() && ayse.connectedState.value && bora.connectedState.value }
                ayse.openConversation(ayse.conversations[0])

                // Ayşe calls from the group chat, as the permission result does; Bora's phone rings.
                val states = List(4) { mutableStateOf<Any?>(null) as MutableState<Any?> }
                states[1].value = false
                states[2].value = false
                states[3].value = true
                // The handler is invoked with a permission result map, the way the permission
                // callback delivers one.
                CallPermissionResultHandler(ayse, app, states[0], states[1], states[2], states[3])(mapOf(Manifest.permission.RECORD_AUDIO to true))
                val callId = ayse.activeCallId!!
                await("zil") { bora.getCallDirection() == "incoming" && ayse.activeGroupCall() != null }
                // Bora answers the same call id through checkCallPermissions.
                bora.checkCallPermissions(callId, true, false)

                // Both are in the room, each sees the other's tile and its own last.
                await("oda") {
                    ayse.getCallDirection() == "active" && bora.getCallDirection() == "active" &&
                        ayse.groupCallParticipants.value.size == 2 && bora.groupCallParticipants.value.size == 2
                }
                // The remote tile comes first and the local one last.
                assertEquals(listOf(false, true), bora.groupCallParticipants.value.map { it.local })
                assertEquals("ayse", bora.groupCallParticipants.value[0].name)

                // Without the camera permission Bora's camera stays off, and so does its button.
                shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
                bora.toggleVideo()
                // cameraSwitching clears once the toggle has finished, even when the camera is
                // refused.
                await("kamera izni yok") { !bora.cameraSwitching.value }
                // The camera stays off while the permission is denied.
                assertEquals(false, bora.isCameraOn)
                shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

                // Bora turns his camera on: Ayşe's tile of him carries it.
                bora.toggleVideo()
                await("kamera") { bora.isCameraOn && ayse.groupCallParticipants.value.first { !it.local }.video != null }

                // Bora mutes himself: the room takes his microphone off and he stays muted.
                bora.toggleMute()
                // The mute state is checked after a single idle, without await.
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals(true, bora.micMuted.value)

                // Bora leaves: the room is released and Ayşe sees only herself.
                bora.endCall(true)
                // After leaving, bora has no group call and ayse's list shrinks to her own tile.
                await("ayrılış") { bora.activeGroupCall() == null && ayse.groupCallParticipants.value.size == 1 }
            } finally {
                // Ending both calls in finally closes them even when an assertion above fails.
                ayse.endCall(true)
                bora.endCall(true)
            }
        }
    }
}
