package app.media2

import app.compose.host.TestBackend
import app.compose.host.await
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
        backend = TestBackend()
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
}
