/*
 * Runs two ChatViewModel instances side by side, each on a Phone that prefixes preference-file and
 * database names with its owner. Both users share one process and one TestBackend yet keep
 * separate keys and state. secretChat() signs Bora in first, waits for his prekeys on the server,
 * then signs Ayla in and opens the secret chat on both sides. The tests send text, files, photos
 * and a voice note through each phone's normal send paths. They check both what the peer reads and
 * what the server stores, and one renders the safety banner in a bare activity.
 */
package app.media2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.TestBackend
import app.compose.host.nodes
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import androidx.compose.ui.semantics.SemanticsNode
import org.robolectric.Robolectric
import app.chat2.ApiClient
import app.actions.CaptureMode
import app.actions.PendingPhoto
import app.chat2.Conversation
import app.compose.host.await
import app.crypto.EnvelopeCrypto
import app.crypto.MediaCrypto
import app.crypto.RatchetManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** One phone: its own preference files, so each user keeps his own identity, prekeys and ratchet state. */
private class Phone(base: Context, private val owner: String) : Application() {
    /**
     * attachBaseContext links this Application to the real test context, so the inherited methods
     * work.
     */
    init { attachBaseContext(base) }
    /**
     * Returning itself means code that asks for applicationContext still gets the prefixed files.
     */
    override fun getApplicationContext(): Context = this
    /**
     * For example, owner "bora" and name "whyo.safety" open the file "bora.whyo.safety".
     */
    override fun getSharedPreferences(name: String, mode: Int): SharedPreferences = super.getSharedPreferences("$owner.$name", mode)
    override fun getDatabasePath(name: String): File = super.getDatabasePath("$owner.$name")
}

/** Two users in a secret chat, each on a ChatViewModel of his own phone, through the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SecretChatTest {
    private lateinit var backend: TestBackend
    private val app = RuntimeEnvironment.getApplication() as Application

    @Before
    fun setUp() {
        backend = TestBackend()
    }

    @After
    fun tearDown() = backend.close()

    private fun signedIn(name: String): ChatViewModel {
        // The view model is built on its own Phone before the user is added and signs in.
        val vm = backend.viewModel(Phone(app, name))
        backend.addUser(name)
        vm.signIn(name, "sifre-$name")
        // Signed in here means getActiveCall() is non-null and connectedState is true.
        await("giriş $name") { vm.getActiveCall() != null && vm.connectedState.value }
        return vm
    }

    /** Ayla and Bora, each with the secret chat open; Bora's prekeys are on the server. */
    private fun secretChat(): Triple<ChatViewModel, ChatViewModel, Conversation> {
        val bora = signedIn("bora")
        // Bora's phone publishes its prekeys as it signs in.
        await("bora'nın anahtarları") { backend.stub.state.users.values.single { it.username == "bora" }.prekeys != null }
        val ayla = signedIn("ayla")
        // Ayla opens the secret chat (true) with her session id and Bora's user id.
        val conv = ayla.apiClient.openDirectConversation(ayla.getActiveCall()!!.sessionId, bora.getActiveCall()!!.user.id, true)
        ayla.openConversation(conv)
        // Bora's list holds the new chat only after refresh, so the await is needed before
        // conversations[0].
        bora.refresh()
        await("bora'nın listesi") { bora.conversations.isNotEmpty() }
        bora.openConversation(bora.conversations[0])
        return Triple(ayla, bora, conv)
    }

    @Test
    fun messagesGoBothWaysWhileTheServerHoldsOnlyCiphertext() {
        val (ayla, bora, conv) = secretChat()
        val token = ayla.getActiveCall()!!.sessionId

        // Ayla's first message starts the session from Bora's prekey bundle.
        ayla.sendMessage("text", "Merhaba Bora", null)
        await("bora okudu") { bora.messages.any { it.body == "Merhaba Bora" } }
        bora.sendMessage("text", "Selam Ayla", null)
        await("ayla okudu") { ayla.messages.any { it.body == "Selam Ayla" } }
        ayla.sendMessage("text", "Nasılsın?", null)
        await("bora yine okudu") { bora.messages.any { it.body == "Nasılsın?" } }

        // Reads the messages through callApi instead of listMessages, so the fields are checked as
        // the server returns them.
        val stored = ayla.apiClient.callApi(ApiClient.conversationPath(conv.id) + "/messages", token).getJSONArray("messages")
        assertEquals(3, stored.length())
        for (i in 0 until stored.length()) {
            val m = stored.getJSONObject(i)
            // Each of the three stored messages has an empty body and a non-blank ciphertext and
            // ratchet header.
            assertEquals("", m.optString("body"))
            assertTrue(m.optString("ciphertext").isNotBlank() && m.optString("ratchet_header").isNotBlank())
        }
        // Opened again, the history comes from each phone's secret history.
        ayla.closeConversation()
        // Reopening rebuilds messages on the phone; the order must match the sending order.
        ayla.openConversation(conv)
        await("geçmiş") { ayla.messages.size == 3 }
        assertEquals(listOf("Merhaba Bora", "Selam Ayla", "Nasılsın?"), ayla.messages.map { it.body })
    }

    @Test
    fun anAttachmentGoesEncryptedAndOpensToTheSameBytes() {
        val (ayla, bora, _) = secretChat()
        // The bytes follow a pattern, (i*31) mod 251; index 10, for example, gives 59. A photo of
        // zeros would prove less in the comparisons.
        val bytes = ByteArray(150_000) { (it * 31 % 251).toByte() }
        val photo = File(ayla.appContext.cacheDir, "foto.jpg").apply { writeBytes(bytes) }
        ayla.sendMediaFile(photo, "image/jpeg", "", false)
        await("bora'ya geldi") { bora.messages.any { it.kind == "image" } }
        val message = bora.messages.first { it.kind == "image" }
        // The body must parse as media info; !! fails if it does not.
        val info = MediaCrypto.parseMediaInfo(message.body)!!
        assertEquals("foto.jpg", info.name)
        // What the server keeps is not the photo.
        val stored = File(ayla.appContext.cacheDir, "sunucudaki")
        // Downloads the uploaded file at info.url as it is stored, with no decryption.
        bora.apiClient.downloadToFile(stored, bora.apiClient.resolveMediaUrl(bora.getActiveCall()!!.sessionId, info.url))
        assertFalse(stored.readBytes().contentEquals(bytes))

        // downloadMedia fills downloadedMedia under the message id, and that file must equal the
        // original bytes.
        bora.downloadMedia(message)
        await("indirildi") { bora.downloadedMedia[message.id] != null }
        assertArrayEquals(bytes, bora.downloadedMedia.getValue(message.id).readBytes())
    }

    @Test
    fun aPickedPhotoAndAnInAppCameraShotLeaveEncrypted() {
        val (ayla, bora, conv) = secretChat()
        val picked = File(ayla.appContext.cacheDir, "secilen.jpg").apply { writeBytes(ByteArray(20_000) { (it * 7 % 251).toByte() }) }
        val photo = PendingPhoto(Uri.fromFile(picked), "", ayla.getActiveCall()!!.user.id, conv.id, false)
        // sendPhoto suspends; runBlocking waits for it, and it must return true.
        assertTrue(runBlocking { ayla.sendPhoto(ayla.appContext, photo, null, "", false) })
        val shot = File(ayla.appContext.cacheDir, "cekilen.jpg").apply { writeBytes(ByteArray(20_000) { (it * 3 % 251).toByte() }) }
        ayla.sendCapturedPhoto(ayla.appContext, CaptureMode.CHAT, shot)
        // Both the picked photo and the camera shot must reach Bora.
        await("bora'ya geldi") { bora.messages.count { it.kind == "image" } == 2 }
        // Each body is the media key's description, not a plain link to the uploaded bytes.
        bora.messages.filter { it.kind == "image" }.forEach { assertNotNull(it.body, MediaCrypto.parseMediaInfo(it.body)) }
    }

    @Test
    fun aRecordedVoiceNoteLeavesEncryptedThroughTheCaptureSend() {
        val (ayla, bora, conv) = secretChat()
        val clip = File(ayla.appContext.cacheDir, "ses-1.m4a").apply { writeBytes(ByteArray(2_000) { it.toByte() }) }
        // queuePendingMedia returns the capture's id, and !! fails on null. handleCaptureResult
        // then sends it and must return true.
        val id = ayla.queuePendingMedia(clip.absolutePath, "audio/mp4", "", false)!!
        assertTrue(ayla.handleCaptureResult(id))
        await("bora'ya geldi") { bora.messages.any { it.kind == "audio" } }
        assertEquals("ses-1.m4a", MediaCrypto.parseMediaInfo(bora.messages.first { it.kind == "audio" }.body)!!.name)
        val stored = ayla.apiClient.callApi(ApiClient.conversationPath(conv.id) + "/messages", ayla.getActiveCall()!!.sessionId)
            .getJSONArray("messages").getJSONObject(0)
        assertEquals("", stored.optString("body"))
        assertTrue(stored.optString("ciphertext").isNotBlank())
        // The capture is dropped once its message is posted (ayla's side finishes on its own thread).
        await("kayıt silindi") { ayla.loadPendingCapture() == null }
    }

    @Test
    fun withoutThePeersPrekeysNothingLeavesInPlaintext() {
        // Bora has an account but has signed in on no phone, so no prekeys are published.
        val bora = backend.addUser("bora")
        val ayla = signedIn("ayla")
        val token = ayla.getActiveCall()!!.sessionId
        val conv = ayla.apiClient.openDirectConversation(token, bora, true)
        ayla.openConversation(conv)
        ayla.sendMessage("text", "Merhaba Bora", null)
        await("hata") { ayla.errorMessage.value != null }
        assertEquals("Mesaj gönderilemedi", ayla.errorMessage.value)
        // Nothing reached the server: the chat's stored messages stay at 0.
        assertEquals(0, ayla.apiClient.listMessages(token, conv.id, null).size)
    }

    @Test
    fun theSafetyCodeIsMarkedVerifiedFromTheBannersDialog() {
        val (ayla, _, conv) = secretChat()
        // Reset before composing in a new activity, as the other Compose tests do before
        // launching.
        resetComposeMainDispatcher()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // renderSafetyBanner is composed alone, in a plain ComponentActivity.
        activity.setContent { renderSafetyBanner(ayla, conv) }
        // "Doğrula" opens the code's dialog; its "Doğrulandı" (DeferredAction branch 5) stores the code as verified.
        val root = activity.window.decorView
        // "Doğrula" is searched in the activity's tree and "Doğrulandı" in all windows, since the
        // second is in the dialog. A node matches if it, or a child, shows the label and has a
        // click action.
        for ((label, where) in listOf<Pair<String, () -> List<SemanticsNode>>>("Doğrula" to { nodes(root) }, "Doğrulandı" to { windowNodes() })) {
            await("düğme: $label") {
                where().lastOrNull { node ->
                    node.config.getOrNull(SemanticsActions.OnClick) != null &&
                        (listOf(node) + node.children).any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true }
                }?.also { it.config[SemanticsActions.OnClick].action!!.invoke() } != null
            }
        }
        await("doğrulandı") { windowNodes().any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { "doğrulandı." in it.text } == true } }
        // The safety state is JSON under "whyo.safety." plus the conversation id; !! fails if
        // nothing was saved.
        val saved = JSONObject(activity.getSharedPreferences("whyo.safety", 0).getString("whyo.safety.${conv.id}", null)!!)
        assertTrue(saved.getBoolean("verified"))
        // fp must be the fingerprint of this device's public key and the peer's identity key, with
        // spaces removed.
        assertEquals(RatchetManager.fingerprint(EnvelopeCrypto.getPublicKey(activity), conv.peer!!.identityPubkey).replace(" ", ""), saved.getString("fp"))
    }
}
