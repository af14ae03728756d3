/*
 * Drives a whole secret-chat document send through `TestBackend` and the launched app, then reads
 * the result off the screen's semantics nodes. One user signs in first so that his prekeys are
 * published, and only then opens a secure direct conversation with the second user. The second
 * user signs in on the launched app, taps that chat, and sends a PDF with a caption through a test
 * content provider. The test passes when the file name and the caption both show.
 */
package app.media2

import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A document sent from the chat's "Dosya gönder" dialog, as the app shows it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RenamingOs::class])
class AttachmentCaptionTest {
    private lateinit var backend: TestBackend

    @Before
    fun setUp() {
        // The Compose main dispatcher is reset before each test, so no state from an earlier test
        // carries into this one.
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        Robolectric.setupContentProvider(MediaSendTest.PickedFiles::class.java, "app.welvitro.test.files")
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Gathers every Text value in every window's semantics tree. Content descriptions are not
     * included.
     */
    private fun texts(): List<String> = windowNodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    @Test
    fun aDocumentInASecretChatShowsItsNameAndCaption() {
        val ayseId = backend.addUser("ayse")
        backend.addUser("bora")
        // Bora's phone publishes his prekeys as he signs in; he starts a secret chat with Ayşe.
        backend.signIn(backend.viewModel(), "bora")
        // The opening of the secret chat comes only after the stub backend holds this user's
        // prekeys.
        await("anahtarlar") { backend.stub.state.users.values.single { it.username == "bora" }.prekeys != null }
        // The third argument true opens the conversation as secure, which the check on `isSecure`
        // below relies on.
        backend.viewModel().apiClient.openDirectConversation(backend.login("bora").sessionId, ayseId, true)
        val app = backend.launch()
        val ayse = app.get().viewModel
        backend.signIn(ayse, "ayse")
        await("sohbet listesi", { texts() }) { "bora" in texts() }
        var node = windowNodes().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "bora" } }
        // The row's text node is seldom the clickable one, so the loop climbs to the nearest
        // ancestor with `OnClick`. `parent!!` throws if there is none.
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        await("sohbet açık") { ayse.currentConversation()?.isSecure == true }
        // As the dialog's "Gönder" does with the picked file and the "Açıklama" typed.
        MediaSendTest.PickedFiles.files["rapor.pdf"] = File(backend.app.cacheDir, "rapor.pdf").apply { writeText("%PDF-1.4 rapor") }
        MediaSendTest.PickedFiles.types["rapor.pdf"] = "application/pdf"
        ayse.sendFile(app.get(), Uri.parse("content://app.welvitro.test.files/rapor.pdf"), "Aylık rapor")
        // Both the document's name and its caption must show in the chat before the test ends.
        await("belge", { texts() }) { "rapor.pdf" in texts() && "Aylık rapor" in texts() }
    }
}
