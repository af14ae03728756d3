package app.media2

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.nodes
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.settle
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An account request's error (ChatViewModel.sendCallAction) after a request that then works, in the app as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class ErrorClearedOnSuccessTest {
    private lateinit var backend: TestBackend

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        forgetViewModelFactory()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
    }

    @After
    fun tearDown() = backend.close()

    /** Taps [text] in the open popup menu, running only the main looper's due tasks a bounded while: the menu keeps asking for frames. */
    private fun tapMenuItem(text: String) {
        settle()
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        val item = views.filterIsInstance<View>().flatMap { nodes(it) }.first { text in label(it) }
        generateSequence(item) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The user makes a bot with a name not ending in "bot", then with one that does; back home, the error is gone. */
    @Test
    fun aBotMadeAfterARefusedNameLeavesNoErrorOnTheHome() {
        val error = "Bot kullanıcı adı 'bot' ile bitmeli"
        backend.addUser("ayse")
        val activity = backend.launch().get()
        val ayse = backend.signIn(activity.viewModel, "ayse")
        // A bot of hers, so the bots screen's list shows once loaded (a load that works clears errors too).
        activity.viewModel.apiClient.callApi("/v1/bots", ayse.sessionId, "POST", JSONObject().put("username", "eskibot").put("display_name", "Eski"))
        await("sohbet listesi", { shownIn(activity) }) { "Whyo" in shownIn(activity) }
        // The header's ⋮ menu (its fourth icon), then "Botlar".
        activityNodes(activity)
        nodes(activity.window.decorView).filter { SemanticsActions.OnClick in it.config }[3].config[SemanticsActions.OnClick].action!!.invoke()
        tapMenuItem("Botlar")

        for (name in listOf("hava", "havabot")) {
            await("bot ekranı", { shownIn(activity) }) { "Eski" in shownIn(activity) }
            generateSequence(activityNodes(activity).first { "Kullanıcı adı" in label(it) }) { it.parent }.first { SemanticsActions.SetText in it.config }
                .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(name))
            tapIn(activity, "Bot oluştur")
            if (name == "hava") await("ret", { shownIn(activity) }) { error in shownIn(activity) }
        }
        await("bot", { shownIn(activity) }) { shownIn(activity).any { it.startsWith("@havabot: ") } }
        tapIn(activity, "← Geri")
        // The home shows no error (the refresh of the session, minutes later, would clear it too: look at once).
        await("ana ekran", { shownIn(activity) }) { "Bot oluştur" !in shownIn(activity) }
        assertFalse(error in shownIn(activity))
    }
}
