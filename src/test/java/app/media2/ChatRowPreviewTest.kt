package app.media2

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.actions.ShowChatActions
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the home's chat row shows of a chat's last message when it is media. */
@RunWith(RobolectricTestRunner::class)
class ChatRowPreviewTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    /** Bora sends Ayşe a photo: her chat row reads "Fotoğraf", as the live update puts it and as the reloaded list gives it. */
    @Test
    fun aPhotoShowsAsFotografInTheChatRow() {
        val ayse = backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.login("bora").sessionId
        val chat = vm.apiClient.openDirectConversation(bora, ayse, false)
        backend.signIn(vm, "ayse")
        // The list's first load (a second after the sign-in) is done before Bora writes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        await("sohbet") { !vm.isLoading.value && vm.conversations.isNotEmpty() && vm.connectedState.value }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ShowChatActions(vm, "", {}, {}, {}) }

        vm.apiClient.sendMessage(bora, chat.id, "b1", "image", "/v1/media/94b0\nson resim", "", "")
        // The socket's update (no list load is due meanwhile: the clock stands).
        await("canlı güncelleme", { vm.conversations[0] }) { vm.conversations[0].lastMessageAt != null }
        assertTrue(shownIn(activity).toString(), "Fotoğraf" in shownIn(activity))
        // The list as the server gives it again.
        val live = vm.conversations[0]
        vm.refresh()
        await("liste yenilendi") { vm.conversations[0] !== live }
        val shown = shownIn(activity)
        assertTrue(shown.toString(), "Fotoğraf" in shown && shown.none { "/v1/media" in it })
    }
}
