package app.media2

import app.compose.host.TestBackend
import app.compose.host.await
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A code asked for again too soon: the server's retry_after holds the resend button back. */
@RunWith(RobolectricTestRunner::class)
class OtpResendTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        backend = TestBackend()
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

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
