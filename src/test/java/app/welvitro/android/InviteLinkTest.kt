package app.welvitro.android

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.chat2.Conversation
import app.chat2.SessionPrefs
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import app.media2.ChatViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An invite link made in Bora's app, tapped on Ayşe's phone: MainActivity opens it, the preview joins. */
@RunWith(RobolectricTestRunner::class)
class InviteLinkTest {
    private lateinit var backend: TestBackend

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))
    }

    @After
    fun tearDown() = backend.close()

    private fun texts(): List<String> = windowNodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Bora's group "Kulüp" and the link his app makes for it (the group info's invite link). */
    private fun borasGroup(approval: Boolean): Triple<ChatViewModel, Conversation, String> {
        backend.addUser("ayse")
        backend.addUser("bora")
        val bora = backend.viewModel()
        val group = bora.apiClient.createGroup(backend.login("bora").sessionId, "Kulüp", emptyList(), false)
        backend.signIn(bora, "bora")
        await("grup") { bora.conversations.any { it.id == group.id } }
        bora.setGroupSettings(group.id, false, 0, approval)
        bora.openConversation(bora.conversations.first { it.id == group.id })
        bora.createInviteLink()
        await("bağlantı") { bora.inviteLink.value != null }
        return Triple(bora, group, bora.inviteLink.value!!)
    }

    /** Ayşe's phone: the app signed in, then the link tapped (Android hands it to MainActivity); "Katıl" tapped. */
    private fun tapLinkAndJoin(link: String): ChatViewModel {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        assertEquals(MainActivity::class.java.name, RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        // Bora's sign-in above kept his session in the host's one store: Ayşe's phone keeps none (its start would renew his).
        SessionPrefs.prefsCache.getValue(TestBackend.SESSION).edit().remove("session").commit()
        val app = backend.launch()
        val ayse = app.get().viewModel
        backend.signIn(ayse, "ayse")
        app.newIntent(intent)
        await("davet", { texts() }) { "1 üyesi olan gruba katılmak istiyor musun?" in texts() }
        assertEquals(true, "Kulüp" in texts())
        var node = windowNodes().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Katıl" } }
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        return ayse
    }

    @Test
    fun aTappedInviteLinkPreviewsTheGroupAndJoinsIt() {
        val (_, group, link) = borasGroup(false)
        val ayse = tapLinkAndJoin(link)
        await("katıldı", { ayse.errorMessage.value }) { ayse.conversations.any { it.id == group.id } }
    }

    @Test
    fun aJoinRequestIsApprovedFromTheGroupPanel() {
        val (bora, group, link) = borasGroup(true)
        val ayse = tapLinkAndJoin(link)
        await("istek", { ayse.errorMessage.value }) { ayse.statusMessage.value?.startsWith("Katılma isteğin") == true }
        // The members panel lists the request and approves it.
        val request = runBlocking { bora.loadJoinRequests(group) }.single()
        assertEquals("ayse", request.username)
        bora.approveJoinRequest(request.id, group.id, true) {}
        await("onaylandı") { backend.stub.state.conversations.getValue(group.id).members.containsKey(request.id) }
        ayse.refresh()
        await("grup listede") { ayse.conversations.any { it.id == group.id } }
    }
}
