package app.actions

import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.windowNodes
import app.compose.host.resetComposeMainDispatcher
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.media2.ChatViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** The home's chat list (ShowChatActions) for a signed-in user on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatListTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel
    private val query = mutableStateOf("")
    private lateinit var bora: String

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        vm = backend.viewModel()
        // Ayşe has a direct chat with Bora and a group "Proje" with both.
        backend.addUser("ayse")
        bora = backend.addUser("bora")
        val token = backend.login("ayse").sessionId
        vm.apiClient.openDirectConversation(token, bora, false)
        vm.apiClient.createGroup(token, "Proje", listOf(bora), false)
        vm.signIn("ayse", "sifre-ayse")
        await("sohbet listesi") { vm.conversations.size == 2 }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ShowChatActions(vm, query.value, { query.value = it }, {}, {}) }
    }

    @After
    fun tearDown() = backend.close()

    private fun texts(): List<String> = windowNodes().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    /** The node showing [text], or its nearest ancestor that has [action]. */
    private fun <T> act(text: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<T>): T {
        val node = windowNodes().firstOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it == text }
        } ?: throw AssertionError("ekranda yok: $text")
        val target = generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(action) != null }
            ?: throw AssertionError("$text: işlem yok")
        return target.config[action]
    }

    private fun tap(text: String) {
        act(text, SemanticsActions.OnClick).action?.invoke()
    }

    @Test
    fun showsTheUsersConversations() {
        val shown = texts()
        assertTrue(shown.toString(), "bora" in shown)
        assertTrue(shown.toString(), "Proje" in shown)
    }

    @Test
    fun createsAFolderAndFiltersTheListByIt() {
        tap("+ Klasör")
        windowNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action?.invoke(AnnotatedString("  İş  "))
        tap("Oluştur")
        assertEquals(listOf("İş"), vm.getFolders().map { it.name })
        // Bora's chat goes into the folder from its long-press action bar.
        act("bora", SemanticsActions.OnLongClick).action?.invoke()
        tap("Klasöre ekle: İş")
        tap("İş")
        val shown = texts()
        assertTrue(shown.toString(), "bora" in shown)
        assertFalse(shown.toString(), "Proje" in shown)
    }

    @Test
    fun aFolderNameIsCutTo24CharactersAndADuplicateIsRefused() {
        vm.createFolder("Aile ve yakın arkadaşlar listesi")
        vm.createFolder("AİLE VE YAKIN ARKADAŞLAR")
        assertEquals(listOf("Aile ve yakın arkadaşlar"), vm.getFolders().map { it.name })
    }

    @Test
    fun anArchivedChatLeavesTheListForTheArchiveRowAndShowsBehindIt() {
        act("bora", SemanticsActions.OnLongClick).action?.invoke()
        tap("Arşivle")
        await("arşivlendi") { vm.conversations.any { it.archived } }
        var shown = texts()
        assertTrue(shown.toString(), "Arşivlenmiş sohbetler" in shown && "1" in shown)
        assertFalse(shown.toString(), "bora" in shown)
        // The archive row (ChatListLambda, ChatScreenContent kind 5) opens the archived view; its back row leaves it.
        tap("Arşivlenmiş sohbetler")
        shown = texts()
        assertTrue(shown.toString(), "bora" in shown && "Sohbetlere dön" in shown)
        assertFalse(shown.toString(), "Proje" in shown)
        tap("Sohbetlere dön")
        assertTrue(texts().toString(), "Proje" in texts())
    }

    /** Bora sends Ayşe a photo: her chat row reads "Fotoğraf", as the live update puts it and as the reloaded list gives it. */
    @Test
    fun aPhotoShowsAsFotografInTheChatRow() {
        val chat = vm.conversations.first { it.peer?.id == bora }
        // The list's first load (a second after the sign-in) is done before Bora writes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        await("sohbet") { !vm.isLoading.value && vm.connectedState.value }
        vm.apiClient.sendMessage(backend.login("bora").sessionId, chat.id, "b1", "image", "/v1/media/94b0\nson resim", "", "")
        // The socket's update (no list load is due meanwhile: the clock stands).
        await("canlı güncelleme", { vm.conversations[0] }) { vm.conversations[0].lastMessageAt != null }
        assertTrue(texts().toString(), "Fotoğraf" in texts())
        // The list as the server gives it again.
        val live = vm.conversations[0]
        vm.refresh()
        await("liste yenilendi") { vm.conversations[0] !== live }
        val shown = texts()
        assertTrue(shown.toString(), "Fotoğraf" in shown && shown.none { "/v1/media" in it })
    }

    @Test
    fun searchShowsOnlyTheMatchingChats() {
        // As the header's search field does: the query goes to the list and to the view model.
        query.value = "pro"
        vm.search("pro")
        val shown = texts()
        assertTrue(shown.toString(), "Proje" in shown)
        assertFalse(shown.toString(), "bora" in shown)
    }

    @Test
    fun aSearchShowsTheMatchingContactsAfterTheChatsAndATapOpensTheirChat() {
        val cem = vm.apiClient.callApi("/_stub/users", null, "POST", JSONObject().put("username", "cem").put("password", "sifre-cem")).getString("id")
        // As loadContacts fills it: Cem is a friend with no chat yet.
        vm.contacts.add(app.chat2.JsonMappers.parseUser(JSONObject().put("id", cem).put("username", "cem").put("display_name", "Cem")))
        query.value = "ce"
        vm.search("ce")
        await("@cem", { texts() }) { "@cem" in texts() }
        tap("@cem")
        await("Cem ile sohbet") { vm.currentConversation()?.peer?.id == cem }
        // "default_secret" unset: a normal chat.
        assertEquals("direct", vm.currentConversation()?.type)
    }

    @Test
    fun tappingAChatFoundBySearchAddsThePeerAndOpensThatChat() {
        val found = vm.conversations.first { it.peer?.id == bora }
        query.value = "bora"
        vm.search("bora")
        tap("bora")
        // SelectChatLambda hands the found peer to the add-contact step (CallActionCoroutine 0):
        // a friend request goes out and, default_secret being unset, the found direct chat opens.
        await("sohbet") { vm.currentConversation() != null }
        assertEquals(found.id, vm.currentConversation()?.id)
        val boraToken = vm.apiClient.registerDevice("/v1/auth/login", "", JSONObject().put("username", "bora").put("password", "sifre-bora")).sessionId
        val incoming = vm.apiClient.callApi("/v1/friends/requests", boraToken).getJSONArray("incoming")
        assertEquals("ayse", incoming.getJSONObject(0).getString("username"))
    }
}
