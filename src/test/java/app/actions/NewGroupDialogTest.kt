/*
 * Exercises NewGroupDialogContent hosted over a signed-in view model that has one friend loaded.
 * setUp creates ayse and bora and makes them friends through a request and its acceptance. It then
 * signs ayse in and waits for contacts before composing, so the friend row is on screen. Helpers
 * locate nodes by exact text and act on the nearest ancestor with OnClick or SetText. The tests
 * create a group with a ticked friend, create a channel and check the creator's role, and find a
 * channel by @address and join it; each ends when the current conversation changes.
 */
package app.actions

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.frame
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import app.media2.ChatViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The header menu's "Yeni grup" form: a group, a channel (its creator its admin), and a channel found by @address. */
@RunWith(RobolectricTestRunner::class)
class NewGroupDialogTest {
    private lateinit var backend: TestBackend
    private lateinit var vm: ChatViewModel
    /**
     * Passed to the dialog; the tests assert it becomes false after a create or join.
     */
    private val open = mutableStateOf(true)
    /**
     * User id returned by addUser, used as the friend request's target.
     */
    private lateinit var bora: String

    @Before
    fun setUp() {
        resetComposeMainDispatcher()
        backend = TestBackend()
        vm = backend.viewModel()
        backend.addUser("ayse")
        bora = backend.addUser("bora")
        // Ayşe and Bora are friends, so Bora is offered as a member.
        val ayse = backend.login("ayse")
        vm.apiClient.sendFriendRequest(ayse.sessionId, bora, "", "")
        // Bora accepts using ayse's user id; both logins go through backend.login and are separate
        // from the view model's own session set up next.
        vm.apiClient.acceptFriendRequest(backend.login("bora").sessionId, ayse.user.id)
        backend.signIn(vm, "ayse")
        // Contacts are loaded explicitly and awaited, so the member list includes bora before the
        // dialog is composed.
        vm.loadContacts()
        await("arkadaşlar") { vm.contacts.isNotEmpty() }
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { NewGroupDialogContent(vm, open) }
    }

    @After
    fun tearDown() = backend.close()

    /**
     * Unlike a nullable lookup, a missing text throws an AssertionError that names it.
     */
    private fun node(text: String) = windowNodes().firstOrNull { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    } ?: throw AssertionError("ekranda yok: $text")

    private fun tap(text: String) {
        generateSequence(node(text)) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Starts at the label's node and takes it or its first ancestor that has SetText as the field.
     */
    private fun type(label: String, value: String) {
        generateSequence(node(label)) { it.parent }.first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    }

    @Test
    fun createsAGroupWithTheTickedFriends() {
        type("Grup adı", "Proje")
        tap("bora")
        // The button label carries the count of ticked members, so (1) confirms that the tap on
        // bora selected exactly one.
        tap("Grup oluştur (1)")
        assertFalse(open.value)
        await("grup", { vm.errorMessage.value }, ::frame) { vm.currentConversation()?.title == "Proje" }
        // The creator is a member alongside the ticked friend.
        assertEquals(setOf("ayse", "bora"), vm.currentConversation()!!.members.map { it.username }.toSet())
    }

    @Test
    fun theCreatorOfAChannelIsItsAdmin() {
        type("Kanal adı", "Haberler")
        type("Herkese açık adres (boşsa özel)", "haberler")
        tap("Kanal oluştur")
        await("kanal", { vm.errorMessage.value }, ::frame) { vm.currentConversation()?.channel == true }
        assertEquals("admin", vm.currentConversation()!!.myRole)
    }

    @Test
    fun aChannelFoundByItsAddressIsJoined() {
        // Bora creates the channel with the address spor, so ayse is not a member until she joins
        // through the search.
        vm.apiClient.createChannel(backend.login("bora").sessionId, "Spor", "", "spor")
        type("Kanal adı veya @adres ara", "@spor")
        // The search results are read from hangupState; once it is non-empty, the Spor row can be
        // tapped.
        await("sonuç", { vm.errorMessage.value }, ::frame) { vm.hangupState.isNotEmpty() }
        tap("Spor")
        assertFalse(open.value)
        await("katıldı", { vm.errorMessage.value }, ::frame) { vm.currentConversation()?.title == "Spor" }
    }
}
