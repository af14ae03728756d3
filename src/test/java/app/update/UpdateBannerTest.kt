package app.update

import androidx.compose.ui.semantics.SemanticsActions
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.nodes
import app.compose.host.resetComposeMainDispatcher
import app.media2.activityNodes
import app.media2.forgetViewModelFactory
import app.media2.shownIn
import app.media2.tapIn
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account screen's update banner (UpdateClient.fetchLatest), in the app as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class UpdateBannerTest {
    private lateinit var backend: TestBackend

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        forgetViewModelFactory()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        // The installed version, as the manifest names it (Robolectric here reads no manifest: its package has none).
        shadowOf(backend.app.packageManager).getInternalMutablePackageInfo(backend.app.packageName).versionName = "1.1.74"
    }

    @After
    fun tearDown() = backend.close()

    /** With only 1.0.0, then also the installed 1.1.74 published, the user opens the account screen and sees no update banner. */
    @Test
    fun noReleaseNewerThanTheInstalledOneShowsNoBanner() {
        backend.addUser("ayse")
        val activity = backend.launch().get()
        backend.signIn(activity.viewModel, "ayse")
        for (published in listOf("1.0.0", "1.1.74")) {
            backend.stub.state.androidReleases[published] = ByteArray(64)
            await("sohbet listesi", { shownIn(activity) }) { "Whyo" in shownIn(activity) && "Geri" !in shownIn(activity) }
            // The header's first icon opens the account screen, which checks for an update as it opens.
            activityNodes(activity)
            nodes(activity.window.decorView).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
            await("hesap ekranı", { shownIn(activity) }) { "Whyo 1.1.74" in shownIn(activity) }
            // The check answers within a few frames (a newer release shows in tens of ms): watch a while longer.
            val until = System.currentTimeMillis() + 1_500
            while (System.currentTimeMillis() < until) assertFalse(published, shownIn(activity).any { it.startsWith("Nimbus ") })
            tapIn(activity, "Geri")
        }
    }
}
