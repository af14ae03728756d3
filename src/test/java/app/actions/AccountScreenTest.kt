/*
 * Robolectric tests that compose single account-screen sections, or the whole AccountScreen, into
 * a bare ComponentActivity and drive them only through semantics. tap finds a clickable by its
 * shown text and type finds a text field by its label; both flush state changes and the main
 * looper afterwards. Server effects are checked on the test backend's stored state or through the
 * view model's ApiClient, and local ones through AccountStore and the status message. Each test
 * gets a fresh backend, view model and activity, and tearDown destroys the activity before closing
 * the backend.
 */
package app.actions

import app.compose.host.TestBackend
import app.compose.host.await as awaitMainLooper
import app.compose.host.nodes as nodesUnder
import app.compose.host.resetComposeMainDispatcher
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.camera.AccountInfoSection
import app.camera.DangerZoneSettings
import app.camera.SecuritySettings
import app.chat2.AccountStore
import app.chat2.ApiException
import app.chat2.Slot
import app.chat2.State
import app.media2.ChatViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The account screen's jobs, tapped and typed through its semantics on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {
    private lateinit var backend: TestBackend
    private val stub get() = backend.stub
    private lateinit var vm: ChatViewModel
    private lateinit var controller: ActivityController<ComponentActivity>
    private val activity: ComponentActivity get() = controller.get()

    @Before
    fun setUp() {
        // Runs before anything composes, so this test's compositions start on a freshly reset main
        // dispatcher.
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        vm = backend.viewModel()
        // A plain ComponentActivity hosts each test's setContent; no app screen is started around
        // it.
        controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        // Disposes the screen, so its QR refresh loop ends with the test.
        controller.pause().stop().destroy()
        // Lets the disposal run before the backend is closed, so no screen work is still pending
        // against it.
        idle()
        backend.close()
    }

    /** Runs pending work with state changes applied (the clock stays, so later tests' frames are not put off). */
    private fun idle() {
        // Applies snapshot writes made outside composition, such as those of click handlers, so
        // recomposition is scheduled before the looper runs.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each poll calls idle, so asynchronous results reach the state and the composition before
     * done is checked again.
     */
    private fun await(what: String, done: () -> Boolean) = awaitMainLooper(what, step = ::idle, done = done)

    /**
     * These are the nodes of the activity's own window only; dialogs open in separate windows and
     * need windowNodes, as the deletion test does.
     */
    private fun nodes(): List<SemanticsNode> = nodesUnder(activity.window.decorView)

    /**
     * Collects a node's text plus its descendants', so a button matches the label drawn by its
     * child Text.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    private fun screenTexts(): List<String> = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /** Taps the innermost clickable element showing [text]. */
    private fun tap(text: String) {
        // Outer containers also match through their children, so the last match is taken as the
        // innermost.
        val node = nodes().lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
            ?: throw AssertionError("dokunulacak öğe yok: $text")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [value] into the text field labelled [label]. */
    private fun type(label: String, value: String) {
        // label must equal one of the texts under the field exactly; a partial label finds
        // nothing.
        val node = nodes().firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null && label in texts(it) }
            ?: throw AssertionError("alan yok: $label")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    private fun signIn(name: String) {
        backend.addUser(name)
        // addUser gives each user the password sifre-<name>, the same value the password tests
        // read back from the backend.
        vm.signIn(name, "sifre-$name")
        // Signing in completes asynchronously, so the test waits until a session exists.
        await("giriş") { vm.currentSession() != null }
    }

    @Test
    fun setsAndRemovesTheAppPin() {
        // No sign-in is needed here: the PIN is checked through AccountStore on the device.
        activity.setContent { Column { privacySettings(vm) } }
        idle()
        type("PIN", "1234")
        type("PIN tekrar", "1234")
        tap("PIN kaydet ve sohbeti kilitle")
        assertTrue(AccountStore.isPinSet(activity))
        assertTrue("PIN aktif. Uygulamadan çıkınca kilitlenir." in screenTexts())

        // A wrong PIN leaves the lock in place.
        type("PIN", "9999")
        tap("PIN kaldır")
        assertTrue(AccountStore.isPinSet(activity))
        assertEquals("PIN hatalı", vm.statusMessage.value)

        type("PIN", "1234")
        tap("PIN kaldır")
        assertFalse(AccountStore.isPinSet(activity))
        // Once the PIN is removed, the save button shows again instead of the active notice.
        assertTrue("PIN kaydet ve sohbeti kilitle" in screenTexts())
    }

    @Test
    fun changesThePasswordOnceTheCurrentOneIsRight() {
        signIn("ayse")
        activity.setContent { Column { SecuritySettings(vm) } }
        idle()
        type("Mevcut \u015fifre", "yanlis-sifre")
        type("Yeni \u015fifre (en az 8 karakter)", "yeni-sifre-1")
        type("Yeni \u015fifre (tekrar)", "yeni-sifre-1")
        tap("\u015eifreyi de\u011fi\u015ftir")
        // The refusal shows on screen, and the stored password stays the old one.
        await("ret") { "\u015eifre hatal\u0131" in screenTexts() }
        assertEquals("sifre-ayse", stub.state.users.values.first { it.username == "ayse" }.password)

        // Only the current password is retyped. The new-password fields still hold their text
        // after the refusal.
        type("Mevcut \u015fifre", "sifre-ayse")
        tap("\u015eifreyi de\u011fi\u015ftir")
        await("\u015fifre") { "\u015eifren de\u011fi\u015fti" in screenTexts() }
        assertEquals("yeni-sifre-1", stub.state.users.values.first { it.username == "ayse" }.password)
    }

    @Test
    fun addingAPasskeyShowsTheServersRefusal() {
        signIn("ayse")
        activity.setContent { Column { SecuritySettings(vm) } }
        idle()
        // The stand-in backend has no passkeys: the creation options are refused, and nothing is asked of the system.
        tap("Passkey ekle")
        await("ret") { "Ge\u00e7i\u015f anahtar\u0131 bu sunucuda yok" in screenTexts() }
    }

    @Test
    fun refusesANewPasswordOverSeventyTwoBytes() {
        signIn("ayse")
        activity.setContent { Column { SecuritySettings(vm) } }
        idle()
        // 37 characters, but 74 UTF-8 bytes: the rule counts bytes.
        val long = "\u015f".repeat(37)
        type("Mevcut \u015fifre", "sifre-ayse")
        type("Yeni \u015fifre (en az 8 karakter)", long)
        type("Yeni \u015fifre (tekrar)", long)
        tap("\u015eifreyi de\u011fi\u015ftir")
        await("bayt") { "Yeni \u015fifre 8\u201372 bayt olmal\u0131" in screenTexts() }
        // The stored password stays unchanged.
        assertEquals("sifre-ayse", stub.state.users.values.first { it.username == "ayse" }.password)
    }

    @Test
    fun editsTheProfileName() {
        signIn("ayse")
        activity.setContent { AccountScreen(vm) {} }
        idle()
        type("Ad", "Ayşe Yılmaz")
        tap("Kaydet")
        // The name is checked both in the local session and in the server's /v1/me answer.
        await("profil") { vm.currentSession()!!.user.displayName == "Ayşe Yılmaz" }
        val token = vm.currentSession()!!.sessionId
        assertEquals("Ayşe Yılmaz", vm.apiClient.callApi("/v1/me", token).getJSONObject("user").getString("display_name"))
        // The header (a plain text; the field's text is editable text) shows the saved name.
        assertTrue("Ayşe Yılmaz" in screenTexts())
    }

    @Test
    fun switchesToAnotherAccountSlot() {
        // Slot 1 starts with an unread count of 3. Switching to it makes it active and clears that
        // count to 0.
        AccountStore.saveAccounts(activity, State(0, listOf(Slot(0, "Ayşe"), Slot(1, "İş", 3))))
        activity.setContent { Column { AccountInfoSection(vm) } }
        idle()
        tap("İş")
        assertEquals(1, AccountStore.getActiveSlot(activity))
        assertEquals(0, AccountStore.loadAccounts(activity).slots.first { it.slot == 1 }.unread)
    }

    @Test
    fun addsAnAccountSlotAndSwitchesToIt() {
        // Slot ids 0 and 2 leave a gap. The new slot is appended to the end of the list, not
        // sorted into place.
        AccountStore.saveAccounts(activity, State(0, listOf(Slot(0, "Ayşe"), Slot(2, "İş"))))
        activity.setContent { Column { AccountInfoSection(vm) } }
        idle()
        tap("Hesap ekle")
        // The lowest free id is 1; the new slot becomes the active one.
        assertEquals(listOf(0, 2, 1), AccountStore.loadAccounts(activity).slots.map { it.slot })
        assertEquals(1, AccountStore.getActiveSlot(activity))
    }

    @Test
    fun sharesTheProfileLink() {
        signIn("ayse")
        activity.setContent { AccountScreen(vm) {} }
        idle()
        tap("Linki paylaş")
        // The share opens a chooser that wraps a send intent carrying the handle and the profile
        // link as its text.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("@ayse\nhttps://chatapp.example/@ayse", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun signsOut() {
        signIn("bora")
        // The token is taken before signing out, since the session is gone afterwards and the
        // server check below needs it.
        val token = vm.currentSession()!!.sessionId
        activity.setContent { AccountScreen(vm) {} }
        idle()
        tap("Çıkış yap")
        assertNull(vm.currentSession())
        // The server session ends too.
        await("oturum kapandı") { runCatching { vm.apiClient.callApi("/v1/me", token) }.exceptionOrNull() is ApiException }
        // The profile form's save button is gone once the user is signed out.
        assertFalse("Kaydet" in screenTexts())
    }

    @Test
    fun deletesTheAccountAfterThePasswordReCheck() {
        signIn("cem")
        activity.setContent { Column { DangerZoneSettings(vm) } }
        idle()
        tap("Hesabı sil")
        // The confirmation opens in its own window.
        fun dialog() = app.compose.host.windowNodes()
        // The field is searched through windowNodes because nodes() covers only the activity's
        // window.
        dialog().first { it.config.getOrNull(SemanticsActions.SetText) != null && "Onaylamak için SİL yaz" in texts(it) }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("SİL"))
        // last picks the innermost clickable carrying that label.
        dialog().last { it.config.getOrNull(SemanticsActions.OnClick) != null && "Hesabımı kalıcı olarak sil" in texts(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // The server wants the password first: the step-up prompt shows, and the account is still there.
        await("şifre sorusu") { vm.callEvent.value?.title == "Hesabı silmek için şifreni doğrula" }
        // Nothing is deleted before the password prompt is answered.
        assertTrue(stub.state.users.values.any { it.username == "cem" })
        // Answers the prompt with the account's password; the deletion then ends the local session
        // and removes the user on the server.
        vm.submitStepUp("sifre-cem")
        await("hesap silindi") { vm.currentSession() == null }
        assertFalse(stub.state.users.values.any { it.username == "cem" })
        assertEquals("Hesabın silindi", vm.statusMessage.value)
    }
}
