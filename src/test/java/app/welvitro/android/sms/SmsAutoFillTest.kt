package app.welvitro.android.sms

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import app.welvitro.android.MainActivity
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The SMS that brings the phone code fills the sign-in form that shows (Play services' SMS Retriever broadcast, reaching
 * SmsRetrieverReceiver), and the code signs in: the Firebase form here, the backend-code form in [BackendSmsAutoFillTest].
 */
@RunWith(RobolectricTestRunner::class)
open class SmsAutoFillTest {
    protected lateinit var backend: TestBackend
    protected val phone = "+905551112233"

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        FirebaseAuth.backendUrl = backend.baseUrl
    }

    @After
    fun tearDown() = backend.close()

    protected fun nodes(): List<SemanticsNode> = windowNodes()

    protected fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it) }

    protected fun shown(): List<String> = nodes().flatMap { it.texts() }

    protected fun field(label: String): SemanticsNode {
        fun SemanticsNode.labelled(): Boolean = label in texts() || children.any { it.labelled() }
        return nodes().first { SemanticsActions.SetText in it.config && it.labelled() }
    }

    protected fun tap(text: String) {
        fun SemanticsNode.shows(): Boolean = text in texts() || children.any { it.shows() }
        nodes().last { SemanticsActions.OnClick in it.config && it.shows() }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The form's buttons: the one that asks for the code, the one that signs in with it. */
    open val send = "SMS kodu gönder"
    open val verify = "Doğrula ve gir"

    @Test
    fun theSmsCodeFillsTheFormAndSignsIn() {
        val app = backend.launch().get()
        await("giriş ekranı", { shown() }) { send in shown() }
        field("Telefon").config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(phone))
        tap(send)
        await("kod alanı", { shown() }) { "SMS kodu" in shown() }
        val code = backend.stub.smsCode(phone)!!
        // What Play services broadcasts once the SMS with the app's hash arrives.
        backend.app.sendBroadcast(Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED").setPackage(backend.app.packageName)
            .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status(CommonStatusCodes.SUCCESS))
            .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "<#> Whyo kodun: $code\nFA+9qCX9VSu"))
        await("kod doldu", { shown() }) { code in shown() }
        tap(verify)
        await("giriş", { shown() }) { app.viewModel.session != null }
    }
}

/** With the setting whyo.firebase=off the app starts without Firebase: the form asks the backend for the code. */
class BackendSmsAutoFillTest : SmsAutoFillTest() {
    override val send = "Kod gönder"
    override val verify = "Doğrula"

    // The Firebase apps that earlier tests in this JVM started stay registered; the stand-in's FirebaseAuth of a
    // deleted app goes with it, so that later tests' apps get their own.
    @Before
    fun noEarlierFirebaseApp() = FirebaseApp.getApps(RuntimeEnvironment.getApplication()).forEach { it.delete() }

    @After
    fun forgetDeletedApps() = (FirebaseAuth::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @Test
    fun aFiveDigitCodeSignsInWhereAGoogleCheckIsOfferedButNotSolved() {
        // With a reCAPTCHA site key set and the check left unsolved, the server sends a five-digit code.
        app.media2.forgetViewModelFactory()
        backend.app.getSharedPreferences("whyo.prefs", 0).edit().putString("recaptcha_site_key", "site-key").commit()
        val app = backend.launch().get()
        await("giriş ekranı", { shown() }) { "Google doğrulama" in shown() }
        field("Telefon").config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(phone))
        tap(send)
        await("kod alanı", { shown() }) { "SMS kodu" in shown() }
        val code = backend.stub.smsCode(phone)!!
        assertEquals(5, code.length)
        field("SMS kodu").config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(code))
        // A tap through semantics reaches a disabled button too, so the button must show itself enabled.
        await("düğme açık", { shown() }) {
            nodes().any { SemanticsActions.OnClick in it.config && SemanticsProperties.Disabled !in it.config && verify in (listOf(it) + it.children).flatMap { n -> n.texts() } }
        }
        tap(verify)
        await("giriş", { shown() }) { app.viewModel.session != null }
    }

    companion object {
        @JvmStatic @BeforeClass fun firebaseOff() { System.setProperty("whyo.firebase", "off") }
        @JvmStatic @AfterClass fun firebaseOn() { System.clearProperty("whyo.firebase") }
    }
}
