/*
 * Runs the full MainActivity against a TestBackend to check that the app lock opens with a
 * biometric prompt. A first view model signs ayse in on the same application, and Robolectric's
 * biometric shadows then report a strong authenticator that can authenticate. The launched
 * activity's view model signs in from the saved credential and sets a chat lock PIN, and a pause,
 * stop, start, resume cycle brings up the lock screen. Succeeding the shadow prompt's current
 * session must hide the lock.
 */
package app.call

import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.TestBackend
import app.compose.host.await as awaitLooper
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.shownTexts
import app.media2.ChatViewModel
import app.welvitro.android.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** ActionTask's kinds as the app starts them: the app lock's biometric prompt (kind 7). */
@RunWith(RobolectricTestRunner::class)
class ActionTaskTest {
    private lateinit var backend: TestBackend
    /**
     * Nullable because it is assigned only inside the test; shown() dereferences it and so works
     * only after launch.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
    }

    @After
    fun tearDown() = backend.close()

    private fun shown(): List<String> = shownTexts(controller!!.get().window.decorView)

    /**
     * Each poll passes the current screen texts to the condition, and the diagnostic lists the
     * same texts.
     */
    private fun await(what: String, done: (List<String>) -> Boolean) = awaitLooper(what, { "ekranda: ${shown()}" }) { done(shown()) }

    @Test
    fun theAppLockOpensWithTheFingerprint() {
        // Ayşe's session is kept on this phone, whose fingerprint sensor is enrolled.
        val earlier = ChatViewModel(RuntimeEnvironment.getApplication())
        earlier.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", "ayse").put("password", "sifre-ayse"))
        earlier.signIn("ayse", "sifre-ayse")
        awaitLooper("oturum") { earlier.session != null }
        // The ?. skips this when the first view model has no signaling client.
        earlier.signalingClient?.pause()
        // The shadow of the system BiometricManager is set to allow authentication with a strong
        // biometric, so a prompt can be shown.
        val sensor = Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
        sensor.setCanAuthenticate(true)
        sensor.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)

        controller = backend.launch()
        val vm = controller!!.get().viewModel
        vm.signInWithSavedCredential(controller!!.get())
        await("sohbet listesi") { vm.session != null }
        // With a PIN set, leaving the app and coming back shows the lock; its screen asks for the fingerprint, which opens it.
        vm.setChatLock(vm.appContext, "2468", "2468")
        controller!!.pause().stop().start().resume()
        // Waits for both the lock text on screen and a current shadow prompt, because the
        // authentication below acts on that prompt.
        await("kilit ekranı") { "Sohbet kilidi" in it && ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // The view model's visible flag and the screen text must both clear.
        await("kilit açıldı") { !vm.chatLockVisible.value && "Sohbet kilidi" !in it }
    }
}
