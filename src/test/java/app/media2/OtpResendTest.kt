package app.media2

import android.app.Application
import app.chat2.ApiClient
import app.chat2.SessionPrefs
import app.compose.host.await
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.BackendStub

/** A code asked for again too soon: the server's retry_after holds the resend button back. */
@RunWith(RobolectricTestRunner::class)
class OtpResendTest {
    private lateinit var stub: BackendStub
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        stub = BackendStub.start()
        ApiClient.baseUrlOverride = stub.baseUrl
        val app = RuntimeEnvironment.getApplication() as Application
        SessionPrefs.prefsCache["whyo.session.secure"] = app.getSharedPreferences("whyo.session.otp", 0)
        vm = ChatViewModel(app)
    }

    @After
    fun tearDown() {
        ApiClient.baseUrlOverride = null
        SessionPrefs.prefsCache.remove("whyo.session.secure")
        stub.close()
    }

    @Test
    fun aCodeAskedAgainTooSoonWaitsForTheServer() {
        vm.requestCode(vm.appContext, "+905551112255", "")
        await("kod gönderildi") { vm.callerNameFlow.value }
        // The countdown is gone (say the screen was left); the server still remembers the last code.
        vm.callStartTime = 0L
        vm.updateCountdown()
        vm.requestCode(vm.appContext, "+905551112255", "")
        await("hata") { vm.errorMessage.value != null }
        assertTrue(vm.errorMessage.value!!.startsWith("Yeni kod için"))
        assertTrue(vm.resendSeconds.intValue in 1..30)
        assertFalse(vm.isScreenSharing2())
    }
}
