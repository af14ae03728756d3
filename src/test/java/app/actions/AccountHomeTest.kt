package app.actions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.chat2.ApiClient
import app.compose.host.TestBackend
import app.compose.host.await as awaitLooper
import app.compose.host.nodes
import app.compose.host.frame
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import app.welvitro.android.MainActivity
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The home header and the account screen as the app starts them: MainActivity on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountHomeTest {
    private lateinit var backend: TestBackend
    private lateinit var controller: ActivityController<MainActivity>
    private val activity: MainActivity get() = controller.get()

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK, "welvitro.ratchet.secure"))
    }

    @After
    fun tearDown() = backend.close()

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    private fun shown(): List<String> = windowNodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun await(what: String, done: (List<String>) -> Boolean) = awaitLooper(what, { "ekranda: ${shown()}" }) { done(shown()) }

    /** Taps the innermost clickable showing [text] (a dialog's or menu's first, their windows come last). */
    private fun tap(text: String) {
        val node = windowNodes().lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
            ?: throw AssertionError("dokunulacak öğe yok: $text (ekranda: ${shown()})")
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun type(label: String, value: String) {
        windowNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null && label in texts(it) }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    }

    /** The home header's icon buttons, which show no text: 0 the account, then the scanner, search and the ⋮ menu. */
    private fun tapHeaderIcon(index: Int) {
        windowNodes()
        nodes(activity.window.decorView).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }[index]
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun tapScanner() {
        var node: SemanticsNode? = windowNodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains("Karekodu tara") }
        while (node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun cameraAsked() = shadowOf(activity).lastRequestedPermission?.requestedPermissions.orEmpty().contains(Manifest.permission.CAMERA)

    /** Starts the app and signs [name] in; it shows the chat list. */
    private fun start(name: String) {
        controller = backend.launch()
        backend.signIn(activity.viewModel, name)
        await("sohbet listesi") { "Whyo" in it && "SMS kodu gönder" !in it }
    }

    private fun openAccount() {
        tapHeaderIcon(0)
        await("hesap ekranı") { "Geri" in it && "Ayarlar" in it }
    }

    @Test
    fun theAccountScreensBackGoesHomeAndTheHeaderOpensTheScanner() {
        backend.addUser("ayse")
        start("ayse")
        openAccount()
        tap("Geri")
        await("sohbet listesi") { "Geri" !in it }
        assertFalse(cameraAsked())

        tapScanner()
        assertTrue(cameraAsked())
        // The ⋮ menu's "Çıkış yap" is left out: while a popup is open the host's frames never end.
    }

    @Test
    fun aScannedDeviceLinkAsksForThePasswordThenLinks() {
        backend.addUser("ayse")
        shadowOf(backend.app).grantPermissions(Manifest.permission.CAMERA)
        // The new device shows its link as a QR code.
        val link = ApiClient(backend.baseUrl, OkHttpClient()).callApi("/v1/auth/qr", null, "POST", JSONObject().put("identity_pubkey", "A".repeat(43) + "="))
        start("ayse")
        tapScanner()
        // The scanner is the activity started for a result after the notification permission's request.
        windowNodes()
        val scan = generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.intent.action == "com.google.zxing.client.android.SCAN" }
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", link.getString("link")))
        await("şifre sorusu") { "Cihaz bağlamak için şifreni doğrula" in it }
        type("Hesap şifresi", "sifre-ayse")
        tap("Doğrula")
        await("bağlandı") { "Cihaz bağlandı" in it }
        assertEquals(activity.viewModel.session!!.user.id, backend.stub.state.deviceLinks.getValue(link.getString("token")).getString("user_id"))
    }

    @Test
    fun theUploadedPhotoShowsOnTheAccountScreen() {
        backend.addUser("ayse")
        val photo = File.createTempFile("avatar", ".png")
        photo.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ApiClient(backend.baseUrl, OkHttpClient()).uploadAvatar(photo, backend.login("ayse").sessionId, "image/png")
        start("ayse")
        openAccount()
        awaitLooper("fotoğraf") {
            windowNodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains("Profil fotoğrafı") }
        }
    }

    /** A pick that can't be read says so; the next pick, cropped, becomes the photo and the notice goes. */
    @Test
    fun anUnreadablePickSaysSoAndTheNextCroppedPickUploadsAndClearsIt() {
        val ayse = backend.addUser("ayse")
        start("ayse")
        openAccount()
        fun pick(file: File) {
            tap("Fotoğraf seç")
            windowNodes()
            val picker = generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        pick(File(backend.app.cacheDir, "yok.png"))
        await("okunamadı") { "Fotoğraf açılamadı" in it }
        val photo = File(backend.app.cacheDir, "avatar.png")
        photo.outputStream().use { Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick(photo)
        await("kırpma") { "Kırp" in it }
        tap("Kırp")
        awaitLooper("yüklendi") { backend.stub.state.users.getValue(ayse).avatarMediaId != null }
        await("uyarı gitti") { "Fotoğraf açılamadı" !in it }
    }

    @Test
    fun aRestoreThatWorksClearsTheEarlierError() {
        backend.addUser("ayse")
        start("ayse")
        openAccount()
        type("Şifre", "yedek-sifre")
        type("Şifreyi doğrula", "yedek-sifre")
        tap("☁️")
        await("bulut yedeği") { "Bulut yedeği kaydedildi" in it }
        type("Geri yükleme şifresi", "yanlis-sifre")
        tap("📥 Yedeği geri yükle")
        awaitLooper("ret") { activity.viewModel.errorMessage.value != null }
        type("Geri yükleme şifresi", "yedek-sifre")
        tap("📥 Yedeği geri yükle")
        await("geri yüklendi") { "Yedek geri yüklendi" in it }
    }

    @Test
    fun thePlusPurchaseEndsUnpaidAndSaysSo() {
        backend.addUser("ayse")
        start("ayse")
        openAccount()
        tap("Plus'a geç")
        // No store here: Play's billing can't be reached, the app says so, and the account stays without Plus.
        await("satın alma") { it.any { text -> text.startsWith("Google Play") } }
        val me = ApiClient(backend.baseUrl, OkHttpClient()).callApi("/v1/me", backend.login("ayse").sessionId)
        assertFalse(me.getJSONObject("plus").getBoolean("active"))
    }

    @Test
    fun aPublishedReleaseShowsTheBannerThatOpensTheUpdateScreen() {
        backend.addUser("ayse")
        backend.stub.state.androidReleases["2.0.0"] = ByteArray(64)
        start("ayse")
        openAccount()
        await("güncelleme bandı") { "Nimbus 2.0.0 hazır · güncellemek için dokun" in it }
        tap("Nimbus 2.0.0 hazır · güncellemek için dokun")
        await("güncelleme ekranı") { "Uygulama güncellemesi" in it && "Sürüm 1.1.74" in it }
        // With the server out of reach, the button's fetch fails and the screen says so.
        ApiClient.baseUrlOverride = "http://127.0.0.1:9"
        tap("Uygulama güncellemesi")
        await("güncelleme hatası") { "Güncelleme yüklenemedi" in it }
    }

    /** With only 1.0.0, then also the installed 1.1.74 published, the user opens the account screen and sees no update banner. */
    @Test
    fun noReleaseNewerThanTheInstalledOneShowsNoBanner() {
        // The installed version, as the manifest names it (Robolectric here reads no manifest: its package has none).
        shadowOf(backend.app.packageManager).getInternalMutablePackageInfo(backend.app.packageName).versionName = "1.1.74"
        backend.addUser("ayse")
        start("ayse")
        for (published in listOf("1.0.0", "1.1.74")) {
            backend.stub.state.androidReleases[published] = ByteArray(64)
            openAccount()
            await("sürüm") { "Whyo 1.1.74" in it }
            // The check answers within a few frames (a newer release shows in tens of ms): watch a while longer.
            val until = System.currentTimeMillis() + 1_500
            while (System.currentTimeMillis() < until) {
                frame()
                assertFalse(published, shown().any { it.startsWith("Nimbus ") })
            }
            tap("Geri")
            await("sohbet listesi") { "Geri" !in it }
        }
    }
}
