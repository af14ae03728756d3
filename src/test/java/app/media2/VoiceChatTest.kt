package app.media2

import android.Manifest
import android.app.Application
import app.chat2.ApiClient
import app.chat2.SessionPrefs
import app.compose.host.await
import app.compose.host.frame
import app.compose.host.resetComposeMainDispatcher
import app.engine.RoomFactory
import app.engine.RoomSettings
import app.media.options.TrackSource
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub

/** A group's live voice chat: the chat screen's join button puts the phone in the voice chat's room (LiveKit stand-in). */
@RunWith(RobolectricTestRunner::class)
class VoiceChatTest {
    private val stub = BackendStub.start()
    private lateinit var vm: ChatViewModel

    @After
    fun tearDown() {
        vm.signalingClient?.pause()
        ApiClient.baseUrlOverride = null
        stub.close()
    }

    @Test
    fun joiningTheVoiceChatEntersItsRoomWithTheMicrophoneAndLeavingLeavesIt() {
        resetComposeMainDispatcher()
        val app = RuntimeEnvironment.getApplication() as Application
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ApiClient.baseUrlOverride = stub.baseUrl
        SessionPrefs.prefsCache["whyo.session.secure"] = app.getSharedPreferences("whyo.session.test", 0)
        vm = ChatViewModel(app)
        fun addUser(name: String) =
            vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", name).put("password", "sifre-$name")).getString("id")
        val ayse = addUser("ayse")
        addUser("bora")
        val bora = vm.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "bora").put("password", "sifre-bora"))
        val group = vm.apiClient.createGroup(bora.sessionId, "Gezi", listOf(ayse), false)
        val path = ApiClient.conversationPath(group.id)
        vm.apiClient.callApi("$path/voice", bora.sessionId, "POST", JSONObject().put("live", true))
        // Bora, who started the voice chat, is in its room.
        val grant = vm.apiClient.callApi("$path/voice/token", bora.sessionId, "POST")
        val boraRoom = RoomFactory.create(app, RoomSettings(false, false, null))
        runBlocking { boraRoom.connect(grant.getString("url"), grant.getString("token")) }

        vm.signIn("ayse", "sifre-ayse")
        await("sohbet", { vm.errorMessage.value }, ::frame) { vm.conversations.isNotEmpty() }
        val chat = vm.conversations.single()
        assertEquals(true, chat.voiceLive)

        // The chat screen's "Katıl" button: Ayşe is in the voice chat, and Bora hears her microphone.
        ChatAction(vm, chat, 10)()
        await("sesli sohbet", { vm.errorMessage.value }, ::frame) {
            vm.activeVoiceChatId() == group.id &&
                boraRoom.remoteParticipants[ayse]?.publication(TrackSource.MICROPHONE)?.muted == false
        }

        // Leaving the voice chat leaves its room.
        ViewModelAction(vm, 20)()
        await("ayrılış", { vm.errorMessage.value }, ::frame) { boraRoom.remoteParticipants.isEmpty() }
        boraRoom.release()
    }
}
