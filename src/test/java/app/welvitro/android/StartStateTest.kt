package app.welvitro.android

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.actions.ActionTask
import app.camera.AccountInfoSection
import app.camera.applyTheme
import app.chat2.ApiClient
import app.chat2.ProxySettings
import app.chat2.SessionPrefs
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import app.media2.ThemeManager
import app.welvitro.android.push.PushOpenActivity
import app.welvitro.android.push.PushRegistration
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/** What the app finds again when it starts: the notification's chat, each account slot's session, the theme and proxy. */
@RunWith(RobolectricTestRunner::class)
class StartStateTest {
    private lateinit var backend: TestBackend
    private var controller: ActivityController<MainActivity>? = null
    private val slot1 = TestBackend.SESSION + "@acct1"

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        // The view models' factory is one per JVM and keeps the first test's application (whose stores the slots would read).
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK, slot1, "whyo.proxy"))
        // Each slot's store as SessionPrefs.getSlotPrefs finds it while another slot is active: the same file.
        SessionPrefs.prefsCache["slot:0:${TestBackend.SESSION}"] = SessionPrefs.prefsCache[TestBackend.SESSION]!!
        SessionPrefs.prefsCache["slot:1:$slot1"] = SessionPrefs.prefsCache[slot1]!!
    }

    @After
    fun tearDown() {
        stop()
        SessionPrefs.prefsCache.keys.removeAll { it.startsWith("slot:") }
        ProxySettings.proxyConfig = null
        ThemeManager.themeState.value = "hearth"
        backend.close()
    }

    /** The app started as Android starts it (with [intent], if given); the one before it has ended. */
    private fun start(intent: Intent? = null): MainActivity {
        stop()
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controller = it }.get()
    }

    private fun stop() {
        controller?.apply { get().viewModel.signalingClient?.pause(); pause().stop().destroy() }
        controller = null
    }

    private fun shown(): List<String> = windowNodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Taps the innermost clickable that shows [text]. */
    private fun tap(text: String) {
        fun SemanticsNode.shows(): Boolean = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } || children.any { it.shows() }
        windowNodes().last { SemanticsActions.OnClick in it.config && it.shows() }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun aTappedMessageNotificationOpensItsChat() {
        val ayseId = backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.login("bora")
        val api = ApiClient(backend.baseUrl, OkHttpClient())
        val chat = api.openDirectConversation(bora.sessionId, ayseId, false)
        api.sendMessage(bora.sessionId, chat.id, "b1", "text", "Naber?", "", "")
        backend.signIn(start().viewModel, "ayse")

        // Ayşe taps the notification of Bora's message: PushOpenActivity starts the app again.
        val tap = Intent(backend.app, PushOpenActivity::class.java).putExtra("whyo.conversation_id", chat.id).putExtra("whyo.push_type", "message")
        Robolectric.buildActivity(PushOpenActivity::class.java, tap).create()
        start(shadowOf(backend.app).nextStartedActivity)
        await("sohbet", { shown() }) { shown().containsAll(listOf("Naber?", "Bugün")) }
    }

    @Test
    fun eachAccountSlotKeepsItsOwnSession() {
        val ayse = backend.addUser("ayse")
        val bora = backend.addUser("bora")
        var main = start()
        backend.signIn(main.viewModel, "ayse")
        // The account rows ("Hesap ekle" adds a slot and restarts the app on it); the active one is labelled.
        main.setContent { AccountInfoSection(main.viewModel) }
        await("etiket") { "ayse (@ayse)" in shown() }
        tap("Hesap ekle")
        main = start()
        await("giriş ekranı") { "SMS kodu gönder" in shown() }
        backend.signIn(main.viewModel, "bora")
        main.setContent { AccountInfoSection(main.viewModel) }
        await("etiket") { "bora (@bora)" in shown() }
        // Both slots hold their own session (a push for the other slot counts there).
        assertEquals(mapOf(0 to ayse, 1 to bora), PushRegistration.allSlotSessions(backend.app).associate { it.slot to it.session.userId })
        tap("ayse (@ayse)")
        main = start()
        await("Ayşe'nin hesabı") { main.viewModel.session?.user?.id == ayse }
    }

    @Test
    fun theChosenThemeAndProxyHoldAfterARestart() {
        val proxy = MockWebServer().apply { enqueue(MockResponse().setResponseCode(401).setBody("{\"error\":\"invalid_credentials\"}")); start() }
        val main = start()
        // "Klasik" on the account screen, and an HTTP proxy saved with "Proxy kaydet".
        applyTheme(backend.app, "classic")
        ActionTask(main, mutableStateOf(true), mutableStateOf(false), mutableStateOf("127.0.0.1"),
            mutableStateOf(proxy.port.toString()), mutableStateOf(""), mutableStateOf(""), mutableStateOf<String?>(null)).invoke()

        // The process ends and starts again.
        stop()
        ThemeManager.themeState.value = "hearth"
        ProxySettings.proxyConfig = null
        backend.app.onCreate()
        val again = start()
        assertEquals("classic", ThemeManager.theme)
        // A REST call to a server that is not on this machine goes through the proxy.
        ApiClient.baseUrlOverride = "http://api.whyo.test"
        again.viewModel.signIn("ayse", "sifre-ayse")
        assertEquals("POST http://api.whyo.test/v1/auth/login HTTP/1.1", proxy.takeRequest(10, TimeUnit.SECONDS)?.requestLine)
        proxy.shutdown()
    }
}
