/*
 * Drives the sign-in screen and related forms through their semantics in a Robolectric activity
 * against a TestBackend started with TestBackend.SESSION and TestBackend.LOCK. Firebase is
 * initialized once and its auth backendUrl is set to the stub's base URL, and the tests read
 * verification codes from stub.smsCode. Helpers find fields by a label text anywhere under them
 * and buttons by the first ancestor with OnClick, and they idle the main looper after each action.
 * Tests cover phone and SMS sign-in, the resend countdown, password sign-in and its error,
 * completing a new phone account, and a registration lock that asks for its PIN after the code.
 */
package app.actions

import app.compose.host.TestBackend
import app.compose.host.await as awaitMainLooper
import app.compose.host.nodes as nodesUnder
import app.compose.host.resetComposeMainDispatcher
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.camera.SecuritySettings
import app.media2.ChatViewModel
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** SignInContent on the backend stand-in: a person taps and types as on the phone. */
@RunWith(RobolectricTestRunner::class)
class SignInContentTest {
    private lateinit var backend: TestBackend
    /**
     * A getter, not a stored value, because backend is only assigned in setUp.
     */
    private val stub get() = backend.stub
    private lateinit var vm: ChatViewModel
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        val app = backend.app
        // FirebaseApp keeps its apps per process, so initialization is skipped when an earlier
        // test already created one.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(
            app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("whyo").build(),
        )
        // Set before the view model and the screen are created.
        FirebaseAuth.backendUrl = stub.baseUrl
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        vm = backend.viewModel()
        activity.setContent { SignInContent(vm) }
        // Lets the first composition and its effects run before a test reads the screen.
        idle()
    }

    @After
    fun tearDown() = backend.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun nodes(): List<SemanticsNode> = nodesUnder(activity.window.decorView)

    private fun SemanticsNode.texts(): List<String> = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun shown(): List<String> = nodes().flatMap { it.texts() }

    /**
     * Each poll idles the main looper, and the diagnostic lambda lists the texts on screen at that
     * moment.
     */
    private fun await(what: String, done: () -> Boolean) = awaitMainLooper(what, { "ekranda: ${shown()}" }, ::idle, done)

    /** Types [value] into the field labelled [label]. */
    private fun type(label: String, value: String) {
        // A node counts as labelled when it or any descendant shows the label text exactly.
        fun SemanticsNode.labelled(): Boolean = label in texts() || children.any { it.labelled() }
        // Takes the first node that both accepts SetText and contains the label somewhere in its
        // subtree.
        val field = nodes().first { SemanticsActions.SetText in it.config && it.labelled() }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Taps the button (or other clickable) that shows [text]. */
    private fun tap(text: String) {
        // Typed nullable so the parent walk can run past the root; first throws if no node shows
        // the text.
        var node: SemanticsNode? = nodes().first { text in it.texts() }
        // Climbs from the text node to the nearest clickable ancestor, and reaching the root
        // without one fails at the !! below.
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun signsInByPhoneAndSmsCode() {
        // The opening screen shows both sign-in modes and the send button before anything is
        // typed.
        assertTrue(shown().containsAll(listOf("Whyo", "SMS", "\u015eifre", "SMS kodu g\u00f6nder")))
        type("Telefon", "+905321234567")
        tap("SMS kodu g\u00f6nder")
        await("kod g\u00f6nderildi") { "Do\u011frula ve gir" in shown() }
        // Reads back the code the stub issued for this number, so the test types exactly what the
        // message would carry.
        type("SMS kodu", stub.smsCode("+905321234567")!!)
        tap("Do\u011frula ve gir")
        await("giri\u015f") { vm.session != null }
        // The typed number is stored on the signed-in user in the stub's state.
        assertEquals("+905321234567", stub.state.users.getValue(vm.session!!.user.id).phone)
    }

    @Test
    fun theResendCountdownTicksOncePerSecond() {
        type("Telefon", "+905321234567")
        tap("SMS kodu g\u00f6nder")
        // Parses the seconds from the resend label, and returns null while that label is absent or
        // worded differently.
        fun seconds() = shown().firstNotNullOfOrNull { Regex("Kodu tekrar g\u00f6nder \\((\\d+) sn\\)").find(it) }?.groupValues?.get(1)?.toInt()
        await("geri say\u0131m") { seconds() != null }
        val first = seconds()!!
        // Five seconds on the clock: the next tick shows about five less.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        // Accepts first-6 through first-4: starting from 60, any of 54, 55 or 56 passes, which
        // allows a tick to land on either side of the five idled seconds.
        await("$first -> ${seconds()}") { seconds()!! in (first - 6)..(first - 4) }
    }

    @Test
    fun signsInByPassword() {
        stub.addUser("ayse", "sifre-ayse")
        // The tab is tapped before typing, because the same label then also names the password
        // field.
        tap("\u015eifre")
        type("Kullan\u0131c\u0131 ad\u0131", "ayse")
        type("\u015eifre", "sifre-ayse")
        tap("Giri\u015f yap")
        await("giri\u015f") { vm.session != null }
        assertEquals("ayse", vm.session!!.user.username)
    }

    @Test
    fun aWrongPasswordShowsItsMessage() {
        stub.addUser("ayse", "sifre-ayse")
        tap("\u015eifre")
        type("Kullan\u0131c\u0131 ad\u0131", "ayse")
        type("\u015eifre", "yanlis-sifre")
        tap("Giri\u015f yap")
        await("hata") { "Kullan\u0131c\u0131 ad\u0131 veya \u015fifre hatal\u0131" in shown() }
        // The error text is shown and no session is set.
        assertNull(vm.session)
    }

    @Test
    fun aNewPhoneUserCompletesTheAccount() {
        // The code request and verification go through the view model directly; only the profile
        // form is driven through the UI.
        vm.requestCode(activity, "+905320000001", "")
        await("kod g\u00f6nderildi") { vm.codeSent.value }
        vm.verifyCode("+905320000001", stub.smsCode("+905320000001")!!)
        await("giri\u015f") { vm.session != null }
        // The form as ProfileSetupDialog hosts it.
        val form = AuthFormContent(false, vm, mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""))
        @Suppress("UNCHECKED_CAST")
        activity.setContent { BoxWithConstraints(content = form as @Composable BoxWithConstraintsScope.() -> Unit) }
        idle()
        type("G\u00f6r\u00fcnen ad", "Ay\u015fe")
        type("Kullan\u0131c\u0131 ad\u0131", "ayse")
        type("\u015eifre", "sifre-1234")
        tap("Kaydet ve devam et")
        // Waits until the saved username shows on the session user.
        await("hesap") { vm.session!!.user.username == "ayse" }
        assertEquals("Ay\u015fe", vm.session!!.user.displayName)
    }

    @Test
    fun aLockedNumberAsksForItsPinAfterTheCode() {
        vm.requestCode(activity, "+905320000002", "")
        await("kod g\u00f6nderildi") { vm.codeSent.value }
        vm.verifyCode("+905320000002", stub.smsCode("+905320000002")!!)
        await("giri\u015f") { vm.session != null }
        val userId = vm.session!!.user.id
        // The lock is set in the security settings, its new PIN typed twice.
        activity.setContent { SecuritySettings(vm) }
        idle()
        type("Yeni PIN (en az 6 karakter)", "123456")
        type("Yeni PIN (tekrar)", "123456")
        tap("Kay\u0131t kilidini a\u00e7")
        await("kilit") { "Kay\u0131t kilidini kapat" in shown() }
        // The stub stores the PIN on the user, and the view model's status message confirms the
        // change.
        assertEquals("123456", stub.state.users.getValue(userId).reglockPin)
        assertEquals("Kay\u0131t kilidi a\u00e7\u0131ld\u0131", vm.statusMessage.value)

        // Signing out and showing the sign-in screen again repeats the phone flow for the same
        // number.
        vm.signOut()
        activity.setContent { SignInContent(vm) }
        idle()
        type("Telefon", "+905320000002")
        tap("SMS kodu g\u00f6nder")
        await("kod g\u00f6nderildi") { "Do\u011frula ve gir" in shown() }
        type("SMS kodu", stub.smsCode("+905320000002")!!)
        tap("Do\u011frula ve gir")
        await("PIN ad\u0131m\u0131") { "PIN ile gir" in shown() }
        // After a correct SMS code the locked number still has no session until the PIN is
        // entered.
        assertNull(vm.session)
        type("PIN", "123456")
        tap("PIN ile gir")
        await("giri\u015f") { vm.session != null }
        // The PIN step signs into the same account that set the lock.
        assertEquals(userId, vm.session!!.user.id)
    }
}
