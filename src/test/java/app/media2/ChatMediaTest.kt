package app.media2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The open chat's media, contact and voice-note entries and its message list, as the app joins them: Ayşe and Bora. */
@RunWith(RobolectricTestRunner::class)
class ChatMediaTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel
    private lateinit var bora: String
    private lateinit var chatId: String
    private var activity: Activity? = null

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    /** Bora writes [texts] to Ayşe, who then signs in on [vm]. */
    private fun chatWithBora(vararg texts: String) {
        val ayse = backend.addUser("ayse")
        backend.addUser("bora")
        bora = backend.login("bora").sessionId
        chatId = vm.apiClient.openDirectConversation(bora, ayse, false).id
        texts.forEachIndexed { i, text -> vm.apiClient.sendMessage(bora, chatId, "b$i", "text", text, "", "") }
    }

    /** Ayşe's chat with Bora open on the chat root (AttachmentMenu), as the home screen shows it. */
    private fun openChat() {
        backend.signIn(vm, "ayse")
        await("sohbet") { vm.conversations.isNotEmpty() }
        vm.openConversation(vm.conversations[0])
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply {
            setContent { AttachmentMenu(vm, {}, {}, {}, {}, {}, { null }, u2.q_2.of(currentComposer), 0) }
        }
    }

    private fun shown(): List<SemanticsNode> = windowNodes()

    private fun texts(): List<String> = shown().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun described(label: String) = shown().any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(label) }

    /** Taps (or long-presses) what shows [label], as its text or its description. */
    private fun tap(label: String, long: Boolean = false) {
        val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        var node: SemanticsNode? = null
        await("ekranda: $label", { texts() }) {
            node = shown().lastOrNull { n ->
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } ||
                    n.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(label)
            }
            node != null
        }
        while (node!!.config.getOrNull(action) == null) node = node!!.parent
        node!!.config[action].action!!.invoke()
    }

    private fun boraReceived(): List<app.chat2.Message> = vm.apiClient.listMessages(bora, chatId, null)

    /** From the start command's screens: signs in on the "Şifre" tab, opens the chat with Bora and picks [file] from [entry]. */
    private fun pickFromTheChat(entry: String, file: File) {
        val main = backend.launch().get().also { activity = it }
        tap("Şifre")
        val fields = shown().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[0].config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString("ayse"))
        fields[1].config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString("sifre-ayse"))
        tap("Giriş yap")
        tap("bora")
        tap("Ekle")
        tap(entry)
        val picker = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** Waits for the photo dialog's "Gönder" to be enabled (the photo loaded, no edit being saved). */
    private fun awaitSendEnabled() = await("Gönder açık", { texts() }) {
        var node = shown().lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Gönder" } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node != null && SemanticsProperties.Disabled !in node.config
    }

    private fun photo(): File = File(backend.app.cacheDir, "deniz.png").apply {
        outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aPhotoFromTheGalleryOpensItsPreviewAndEditorAndGoesToTheChat() {
        chatWithBora("Naber?")
        pickFromTheChat("Galeri", photo())
        // The preview's editor opens on the photo; its save brings the edited photo back to the preview.
        tap("Düzenle")
        await("düzenleyici", { texts() }) { described("Düzenlenen fotoğraf") }
        tap("Kaydet")
        // The saved edit enables the dialog again.
        awaitSendEnabled()
        tap("Gönder")
        await("fotoğraf gitti") { boraReceived().any { it.kind == "image" } }
    }

    /** An edited photo whose dialog is left with Back stays unsent: the next photo picked and sent is that one. */
    @Test
    fun anEditedPhotoLeftWithBackIsNotSentWithTheNextPick() {
        chatWithBora("Naber?")
        pickFromTheChat("Galeri", photo())
        tap("Düzenle")
        tap("Kaydet")
        awaitSendEnabled()
        // Back on the dialog's window (its onDismissRequest).
        ShadowDialog.getShownDialogs().last { it.isShowing }.onBackPressed()
        await("dialog kapandı", { texts() }) { "Fotoğraf gönder" !in texts() }
        tap("Ekle")
        tap("Galeri")
        val next = File(backend.app.cacheDir, "dag.png").apply {
            outputStream().use { Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val main = activity!!
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(next)))
        awaitSendEnabled()
        tap("Gönder")
        await("fotoğraf gitti") { boraReceived().any { it.kind == "image" } }
        val sent = backend.stub.state.media.getValue(boraReceived().last { it.kind == "image" }.body!!.lineSequence().first().substringAfterLast("/"))
        val image = BitmapFactory.decodeByteArray(sent.bytes, 0, sent.bytes.size)
        // The picked 12×9 photo, not the 8×6 edited copy.
        assertEquals(12 to 9, image.width to image.height)
    }

    @Test
    fun theOneTimePhotoGoesOutToBeSeenOnce() {
        chatWithBora("Naber?")
        pickFromTheChat("Tek kullanımlık fotoğraf", photo())
        tap("Gönder")
        await("fotoğraf gitti") { boraReceived().any { it.kind == "view_once" } }
    }

    @Test
    fun aPhotoShowsInTheChatAsItsImageWithItsCaption() {
        chatWithBora()
        val (_, url, kind) = vm.apiClient.uploadMedia(photo(), bora, "image/png", false)
        vm.apiClient.sendMessage(bora, chatId, "b-foto", kind, "$url\nDeniz", "", "")
        openChat()
        // The bubble fetches the photo (GET /v1/media/...) and shows it, its caption under it; no address as text.
        await("görsel", { texts() }) { described("Görsel") && "Deniz" in texts() }
        assertTrue(texts().none { it.contains("/v1/media") })
    }

    @Test
    fun aTappedDocumentOpensInAViewerThatCanReadIt() {
        chatWithBora()
        val pdf = File(backend.app.cacheDir, "rapor.pdf").apply { writeText("%PDF-1.4 rapor") }
        val (_, url, _) = vm.apiClient.uploadMedia(pdf, bora, "application/pdf", false)
        vm.apiClient.sendMessage(bora, chatId, "b-belge", "file", url, "", "")
        openChat()
        tap("Belge")
        var viewer: Intent? = null
        await("görüntüleyici") { viewer = shadowOf(backend.app).nextStartedActivity; viewer != null }
        // The viewer gets a content address it is allowed to read, not a file path.
        assertEquals("content", viewer!!.data!!.scheme)
        assertTrue(viewer!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("%PDF-1.4 rapor", backend.app.contentResolver.openInputStream(viewer!!.data!!)!!.use { String(it.readBytes()) })
    }

    @Test
    fun aRowShowsItsTimeReceiptAndTranslation() {
        chatWithBora("Merhaba Ayşe")
        openChat()
        vm.sendMessage("text", "Selam", vm.currentConversation())
        // One's own message: its time and its receipt, once the server took it.
        await("iletildi", { texts() }) { described("Gönderildi") || described("İletildi") || described("Okundu") }
        assertTrue(texts().any { Regex("\\d{2}:\\d{2}").matches(it) })
        // The menu's "Çevir": the translation shows under the message.
        tap("Merhaba Ayşe", long = true)
        tap("Çevir")
        await("çeviri", { texts() }) { "🌐 Hello Ayşe" in texts() }
    }

    @Test
    fun aChatOpensAtItsNewestMessage() {
        chatWithBora(*Array(30) { "Mesaj ${it + 1}" })
        openChat()
        await("en yeni", { texts() }) { "Mesaj 30" in texts() }
        assertTrue("Mesaj 1" !in texts())
        // One's own new message comes into view.
        vm.sendMessage("text", "Ben de buradayım", vm.currentConversation())
        await("kendi mesajı", { texts() }) { "Ben de buradayım" in texts() }
    }

    @Test
    fun theRecordingBarsCancelStopsTheVoiceNoteUnsent() {
        chatWithBora("Naber?")
        shadowOf(backend.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openChat()
        tap("Ses kaydı", long = true)
        tap("İptal")
        await("kayıt iptal", { texts() }) { described("Ses kaydı") && !described("Kaydı gönder") }
        Thread.sleep(500)
        windowNodes()
        assertEquals(1, boraReceived().size)
    }

    @Test
    fun theAttachSheetsContactSharesOnesCard() {
        chatWithBora("Naber?")
        openChat()
        tap("Ekle")
        tap("Kişi")
        tap("Gönder")
        await("kişi kartı") { boraReceived().any { it.kind == "contact" } }
        assertEquals("ayse", org.json.JSONObject(boraReceived().last().body!!).getString("username"))
    }
}
