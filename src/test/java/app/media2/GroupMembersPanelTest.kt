package app.media2

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.TestBackend
import app.compose.host.await
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.settle
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The chat menu's "Üyeler" opens the group panel (GroupMembersContent), where the group's creator manages members. */
@RunWith(RobolectricTestRunner::class)
class GroupMembersPanelTest {
    // With the chat lock's store, which the chat screen reads (encrypted on a phone).
    private val backend = TestBackend(listOf(TestBackend.SESSION, TestBackend.LOCK))

    @After
    fun tearDown() = backend.close()

    /**
     * Every window's semantics nodes (the activity's, the menu sheet's), each root laid out, after the due tasks ran
     * (settle: the clock doesn't jump to the chat list's next reload, which would show a new role by itself).
     */
    private fun shown(): List<SemanticsNode> {
        settle()
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        fun roots(v: View): List<RootForTest> = if (v is RootForTest) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList()
        return views.filterIsInstance<View>().flatMap { roots(it) }.onEach { it.measureAndLayoutForTest() }.flatMap { root ->
            generateSequence(listOf(root.semanticsOwner.unmergedRootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
        }
    }

    private fun texts(): List<String> = shown().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun tap(text: String) {
        var node: SemanticsNode? = shown().firstOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        } ?: throw AssertionError("ekranda yok: $text")
        while (node!!.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The group's creator taps "Yönetici yap" on Bora's row: it is stored, and the row says "· yönetici" at once. */
    @Test
    fun theCreatorPromotesAMemberFromThePanel() {
        resetComposeMainDispatcher()
        val vm = backend.viewModel()
        backend.addUser("ayse")
        val bora = backend.addUser("bora")
        val group = vm.apiClient.createGroup(backend.login("ayse").sessionId, "Gezi", listOf(bora), false)
        backend.signIn(vm, "ayse")
        await("grup") { vm.conversations.isNotEmpty() }
        vm.openConversation(vm.conversations[0])
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { AttachmentMenu(vm, {}, {}, {}, {}, {}, { null }, u2.q_2.of(currentComposer), 0) }
        tap("Sohbet seçenekleri")
        tap("Üyeler")
        tap("Yönetici yap")
        await("yönetici", { vm.errorMessage.value }, ::settle) { backend.stub.state.conversations[group.id]!!.members[bora] == "admin" }
        await("satırda yönetici", { texts() }, {}) { texts().let { "@bora · yönetici" in it && "Yöneticiliği al" in it } }
    }
}
