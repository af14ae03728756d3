package app.media2

import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home screen's stories tab (StoryComposer's view-model calls) on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeStoriesTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
        vm = backend.viewModel()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun aTextStoryIsPostedAndListed() {
        vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", "ayse").put("password", "sifre-ayse"))
        vm.signIn("ayse", "sifre-ayse")
        await("giriş") { vm.session != null }
        vm.postTextStory("  Merhaba  ")
        await("hikâye") { vm.stories.isNotEmpty() }
        assertEquals("Merhaba", vm.stories.single().body)
        assertEquals(vm.session!!.user.id, vm.stories.single().user_id)
        // The uploading flag clears after the list shows (ImageUploadCoroutine's last step).
        await("yükleme bitti") { !vm.isStoryUploading }
        // Opening it marks the row seen (ChatAction kind 8).
        vm.markStorySeen(vm.stories.single())
        assertTrue(vm.stories.single().viewed)
    }

    @Test
    fun aPeersStoryShowsItsAuthorAndTextAndIsSeenWhenOpened() {
        backend.addUser("ayse")
        backend.addUser("bora", "Bora")
        val bora = backend.login("bora")
        vm.apiClient.openDirectConversation(bora.sessionId, backend.login("ayse").user.id, false)
        vm.apiClient.callApi("/v1/statuses", bora.sessionId, "POST", JSONObject().put("body", "Tatildeyim"))
        val app = backend.launch().get()
        backend.signIn(app.viewModel, "ayse")
        fun shown() = shownIn(app)
        fun tap(text: String) = tapIn(app, text)

        // The stories tab lists the story by its author and text (StoryComposer's list, ChatCallbacks kind 3).
        tap("Hikâyeler")
        await("hikâye satırı", { shown() }) { shown().containsAll(listOf("Bora", "Tatildeyim")) }
        // Opening it shows the viewer and tells the stand-in it was seen (ChatOperationTask kind 0).
        tap("Tatildeyim")
        await("hikâye açıldı", { shown() }) { "Kapat" in shown() }
        val views = { vm.apiClient.callApi("/v1/statuses", bora.sessionId, "GET").getJSONArray("statuses").getJSONObject(0).getInt("views") }
        await("görüldü") { views() == 1 }
    }
}
