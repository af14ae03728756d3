/*
 * Tests FirebasePhoneFlow against BackendStub, with FirebaseAuth's backend URL pointed at the
 * stub. Sending normalises the number and marks the code as sent, a wrong code sets the
 * invalid-code error, and the right code yields an ID token the stub accepts. The tests also check
 * the one-minute gap between sends on Robolectric's clock. They check that CallbackAdapter ties
 * the flow to the activity lifecycle, adding one observer and, on dispose, ending the send and
 * removing the observer. Each test instance gets its own backend and activity, and only the
 * backend is closed afterwards.
 */
package app.welvitro.android.sms

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleRegistry
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendStub
import support.CallbackAdapter
import java.time.Duration
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class FirebasePhoneFlowTest {
    /**
     * Each test instance starts its own stub, and stop() closes it.
     */
    private val backend = BackendStub.start()
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    init {
        // FirebaseApp's registry outlives one test.
        if (FirebaseApp.getApps(activity).isEmpty()) FirebaseApp.initializeApp(
            activity.applicationContext,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("whyo").build(),
        )
        // Set for every instance, so FirebaseAuth's calls go to this instance's stub.
        FirebaseAuth.backendUrl = backend.baseUrl
    }

    @After fun stop() = backend.close()

    /**
     * Unlike the location tests' helper, this one returns quietly on timeout, and the assertions
     * after each wait report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun codeSentThroughTheBackendIsVerifiedIntoAnIdToken() {
        var token: String? = null
        val flow = FirebasePhoneFlow { token = it }
        flow.send(activity, "+90 (532) 123-45-67")
        waitFor { flow.state.codeSent }
        assertTrue(flow.state.codeSent)
        // Formatting is stripped to + and digits, and the stub stores the code under that form.
        assertEquals("+905321234567", flow.state.phone)
        val code = backend.state.codeText.getValue("+905321234567")

        // A wrong code leaves the attempt open with the code error.
        flow.verify(if (code == "000000") "111111" else "000000")
        waitFor { !flow.state.verifying && flow.state.error != null }
        // The error must be the one firebasePhoneError gives for the invalid-code name, and the
        // token callback must not have run.
        assertEquals(firebasePhoneError("ERROR_INVALID_VERIFICATION_CODE"), flow.state.error)
        assertNull(token)

        flow.verify(code)
        waitFor { token != null }
        assertNotNull(token)
        // The token is the one the backend accepts at /v1/auth/phone/firebase.
        assertEquals("+905321234567", backend.state.firebaseTokens[token])
    }

    @Test
    fun aNewSendWaitsOutTheResendMinute() {
        val flow = FirebasePhoneFlow {}
        flow.send(activity, "+905321234567")
        // sending turns true as soon as send is called.
        assertTrue(flow.state.sending)
        // After cancel, a second send within the minute is refused and sending stays false.
        flow.cancel()
        flow.send(activity, "+905321234567")
        assertFalse(flow.state.sending)
        // Advancing Robolectric's clock by 60 s allows the next send.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60))
        flow.send(activity, "+905321234567")
        assertTrue(flow.state.sending)
    }

    @Test
    fun leavingTheSignInSectionEndsTheFlow() {
        // SmsSignInSection's effect: the flow follows the activity's lifecycle and ends when the section goes.
        val flow = FirebasePhoneFlow {}
        val registry = activity.lifecycle as LifecycleRegistry
        val observers = registry.observerCount
        // Invoking the adapter as the composable effect would adds exactly one lifecycle observer
        // and returns the effect's dispose handle.
        val effect = CallbackAdapter(activity, activity, flow, 12).invoke(Unit) as DisposableEffectResult
        assertEquals(observers + 1, registry.observerCount)
        flow.send(activity, "+905321234567")
        assertTrue(flow.state.sending)
        // Disposing ends the running send and removes the observer, bringing the count back to
        // where it started.
        effect.dispose()
        assertFalse(flow.state.sending)
        assertEquals(observers, registry.observerCount)
    }
}
