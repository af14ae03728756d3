package app.welvitro.android

import android.app.Activity
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.media2.forgetViewModelFactory
import app.media2.shownIn
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app started on a kept session whose access token ran out while the app was closed. */
@RunWith(RobolectricTestRunner::class)
class KeptSessionStartTest {
    private lateinit var backend: TestBackend

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        forgetViewModelFactory()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
    }

    @After
    fun tearDown() = backend.close()

    /** Ayşe opens the app after her kept session's token expired: the start renews it and her chat with Bora shows, no error. */
    @Test
    fun aKeptSessionWithAnExpiredTokenIsRenewedAndTheChatsShow() {
        val ayse = backend.addUser("ayse")
        backend.addUser("bora")
        // Ayşe signed in on this phone with a token that lasts a second; it has run out when she comes back.
        backend.stub.state.accessTtlMs = 1_000L
        val earlier = backend.viewModel()
        backend.signIn(earlier, "ayse")
        earlier.signalingClient?.pause()
        Thread.sleep(1_200)
        backend.stub.state.accessTtlMs = 15 * 60_000L
        // Meanwhile Bora opened a chat with her.
        earlier.apiClient.openDirectConversation(backend.login("bora").sessionId, ayse, false)

        val activity: Activity = backend.launch().get()
        await("sohbet listesi", { shownIn(activity) }) { "bora" in shownIn(activity) }
        assertFalse(shownIn(activity).toString(), "Oturumun süresi doldu" in shownIn(activity))
    }
}
