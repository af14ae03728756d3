package app.actions

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.media2.activityNodes
import app.media2.forgetViewModelFactory
import app.media2.label
import app.media2.shownIn
import app.media2.tapIn
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The chat's "Fotoğraf gönder" dialog after its photo is edited. */
@RunWith(RobolectricTestRunner::class)
class EditedPhotoSendTest {
    private lateinit var backend: TestBackend

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        forgetViewModelFactory()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
    }

    @After
    fun tearDown() = backend.close()

    /** The clickable that shows [text], once it shows. */
    private fun clickable(activity: Activity, text: String): SemanticsNode {
        await("$text ekranda", { shownIn(activity) }) { text in shownIn(activity) }
        var node: SemanticsNode? = activityNodes(activity).last { text in label(it) }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return node!!
    }

    /** Ayşe picks a photo in her chat with Bora, taps "Düzenle" and "Kaydet": "Gönder" is enabled again and sends it. */
    @Test
    fun anEditedPhotoCanBeSent() {
        val ayse = backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.login("bora").sessionId
        val api = backend.viewModel().apiClient
        val chat = api.openDirectConversation(bora, ayse, false)
        val photo = File(backend.app.cacheDir, "deniz.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Signed in on the "Şifre" tab, the chat opened from the list, a photo picked from its "Galeri".
        val main = backend.launch().get()
        tapIn(main, "Şifre")
        val fields = activityNodes(main).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[0].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("ayse"))
        fields[1].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("sifre-ayse"))
        tapIn(main, "Giriş yap")
        tapIn(main, "bora")
        tapIn(main, "Ekle")
        tapIn(main, "Galeri")
        val picker = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        tapIn(main, "Düzenle")
        await("düzenleyici", { shownIn(main) }) { "Düzenlenen fotoğraf" in shownIn(main) }
        tapIn(main, "Kaydet")
        await("Gönder açık", { shownIn(main) }) { SemanticsProperties.Disabled !in clickable(main, "Gönder").config }
        clickable(main, "Gönder").config[SemanticsActions.OnClick].action!!.invoke()
        await("fotoğraf gitti") { api.listMessages(bora, chat.id, null).any { it.kind == "image" } }
    }
}
