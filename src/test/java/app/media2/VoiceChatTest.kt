/*
 * Tests joining a group's live voice chat from the chat screen. startVoiceChat has Bora create the
 * group, mark its voice chat live, take a room grant and connect his own RoomEngine. Ayşe then
 * signs in on the view model. Bora's room sees through remoteParticipants whether Ayşe entered and
 * whether her microphone is published. One test joins with RECORD_AUDIO granted and then leaves;
 * the other joins with it denied and expects listening only, with a status line.
 */
package app.media2

import android.Manifest
import android.app.Application
import app.call.RoomEngine
import app.chat2.ApiClient
import app.chat2.Conversation
import app.compose.host.TestBackend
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A group's live voice chat: the chat screen's join button puts the phone in the voice chat's room (LiveKit stand-in). */
@RunWith(RobolectricTestRunner::class)
class VoiceChatTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        // Taken from the backend, so permissions granted on it apply to what the view model
        // checks.
        app = backend.app
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    private lateinit var app: Application
    private lateinit var boraRoom: RoomEngine
    private lateinit var ayse: String
    private lateinit var chatId: String

    /** Bora starts the group's voice chat and is in its room; Ayşe signs in and has the chat. */
    private fun startVoiceChat(): Conversation {
        ayse = backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.login("bora")
        // Bora creates the group "Gezi" with Ayşe as its member; false is passed as the last
        // argument.
        chatId = vm.apiClient.createGroup(bora.sessionId, "Gezi", listOf(ayse), false).id
        val path = ApiClient.conversationPath(chatId)
        // Marks the group's voice chat live, which Ayşe's conversation then reports as voiceLive.
        vm.apiClient.callApi("$path/voice", bora.sessionId, "POST", JSONObject().put("live", true))
        // The grant carries the url and token Bora's room connects with.
        val grant = vm.apiClient.callApi("$path/voice/token", bora.sessionId, "POST")
        // Bora's own room, separate from anything in the view model. Its remoteParticipants show
        // who else is in it.
        boraRoom = RoomFactory.create(app, RoomSettings(false, false, null))
        runBlocking { boraRoom.connect(grant.getString("url"), grant.getString("token")) }
        vm.signIn("ayse", "sifre-ayse")
        // frame is passed as await's step.
        await("sohbet", { vm.errorMessage.value }, ::frame) { vm.conversations.isNotEmpty() }
        // single() requires exactly one conversation, the group.
        return vm.conversations.single().also { assertEquals(true, it.voiceLive) }
    }

    @Test
    fun joiningTheVoiceChatEntersItsRoomWithTheMicrophoneAndLeavingLeavesIt() {
        val chat = startVoiceChat()
        // Granted before the join, so the join can take the microphone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The chat screen's "Katıl" button: Ayşe is in the voice chat, and Bora hears her microphone.
        ChatAction(vm, chat, 10)()
        await("sesli sohbet", { vm.errorMessage.value }, ::frame) {
            // muted == false needs a published, unmuted microphone track; a missing participant or
            // track gives null and keeps waiting.
            vm.activeVoiceChatId() == chatId && boraRoom.remoteParticipants[ayse]?.publication(TrackSource.MICROPHONE)?.muted == false
        }
        // Leaving the voice chat leaves its room.
        ViewModelAction(vm, 20)()
        await("ayrılış", { vm.errorMessage.value }, ::frame) { boraRoom.remoteParticipants.isEmpty() }
        // Bora's room is the test's own, so the test releases it.
        boraRoom.release()
    }

    @Test
    fun withoutTheMicrophonePermissionThePhoneJoinsToListen() {
        val chat = startVoiceChat()
        // Denied before the join, so the phone has no microphone to publish.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        ChatAction(vm, chat, 10)()
        await("dinleyici", { vm.errorMessage.value }, ::frame) { boraRoom.remoteParticipants[ayse] != null && vm.statusMessage.value != null }
        // There is no microphone publication at all, not just a muted one.
        assertEquals(null, boraRoom.remoteParticipants.getValue(ayse).publication(TrackSource.MICROPHONE))
        assertEquals("Mikrofon izni yok: sesli sohbeti yalnızca dinliyorsun", vm.statusMessage.value)
        boraRoom.release()
    }
}
