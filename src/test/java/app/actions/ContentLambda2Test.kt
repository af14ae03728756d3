package app.actions

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.nodes
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.shownTexts
import app.media2.ChatViewModel
import app.media2.StepUpPrompt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** ContentLambda2's sheets: the step-up prompt's body (selector 0) and the GIF search (any selector past 12). */
@RunWith(RobolectricTestRunner::class)
class ContentLambda2Test {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun typingFillsTheCodeAndTheErrorShowsUnderIt() {
        val prompt = StepUpPrompt("Doğrulama", "Hesabını silmek için şifreni yaz", {})
        @Suppress("UNCHECKED_CAST")
        val code = mutableStateOf("") as MutableState<Any?>
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ContentLambda2(vm, prompt, code, 0).invoke(u2.q_2.of(currentComposer), 1) }
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        await("gerekçe") { "Hesabını silmek için şifreni yaz" in shownTexts(root) }
        nodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("gizli-1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("gizli-1", code.value)
        vm.setDraftText("Şifre doğrulanamadı")
        await("hata") { "Şifre doğrulanamadı" in shownTexts(root) }
    }

    @Test
    fun gifSearchFillsTheQueryAndShowsTheFailure() {
        @Suppress("UNCHECKED_CAST")
        val query = mutableStateOf("") as MutableState<Any?>
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ContentLambda2(vm, {}, query, 13).invoke(u2.q_2.of(currentComposer), 1) }
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        await("Tenor") { "Tenor" in shownTexts(root) }
        nodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("kedi"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("kedi", query.value)
        vm.gifError.value = "GIF araması başarısız"
        await("hata") { "GIF araması başarısız" in shownTexts(root) }
    }
}
