package app.media2

import android.app.Application
import app.chat2.ApiClient
import app.chat2.SessionPrefs
import app.compose.host.await
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.BackendStub

/** The home screen's stories tab (StoryComposer's view-model calls) on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeStoriesTest {
    private lateinit var stub: BackendStub
    private lateinit var vm: ChatViewModel

    @Before
    fun setUp() {
        stub = BackendStub.start()
        ApiClient.baseUrlOverride = stub.baseUrl
        val app = RuntimeEnvironment.getApplication() as Application
        SessionPrefs.prefsCache["whyo.session.secure"] = app.getSharedPreferences("whyo.session.test", 0)
        vm = ChatViewModel(app)
    }

    @After
    fun tearDown() {
        vm.signalingClient?.pause()
        ApiClient.baseUrlOverride = null
        stub.close()
    }

    @Test
    fun aTextStoryIsPostedAndListed() {
        vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", "ayse").put("password", "sifre-ayse"))
        vm.signIn("ayse", "sifre-ayse")
        await("giriş") { vm.session != null }
        vm.postTextStory("  Merhaba  ")
        await("hikâye") { vm.stories.isNotEmpty() }
        assertEquals("Merhaba", vm.stories.single().body)
        assertEquals(vm.session!!.user.id, vm.stories.single().user_id)
        assertFalse(vm.isStoryUploading)
        // Opening it marks the row seen (ChatAction kind 8).
        vm.markStorySeen(vm.stories.single())
        assertTrue(vm.stories.single().viewed)
    }
}
