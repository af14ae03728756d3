/*
 * Checks the clear button of the home header's search field with a plain ChatViewModel and no
 * backend. The session preferences cache gets an ordinary SharedPreferences before the view model
 * is built. TabContent is then hosted with a query state, and the clear icon is located by its
 * content description after snapshots and the main looper are pumped. Clicking it must empty the
 * query, after which the icon disappears, and it stays hidden for a whitespace-only query.
 */
package app.actions

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.chat2.SessionPrefs
import app.compose.host.nodes
import app.compose.host.resetComposeMainDispatcher
import app.media2.ChatViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home header's search field: its clear button is the first commit's ComposeMediaAction (ComposableLambdas, ContentFactory). */
@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {
    @Test
    fun theClearButtonEmptiesTheQueryAndShowsOnlyForANonBlankOne() {
        resetComposeMainDispatcher()
        val app = RuntimeEnvironment.getApplication() as Application
        // Seeds the preferences cache under that key before ChatViewModel is constructed, so
        // anything reading that key gets a plain SharedPreferences file.
        SessionPrefs.prefsCache["whyo.session.secure"] = app.getSharedPreferences("whyo.session.test", 0)
        val vm = ChatViewModel(app)
        val query = mutableStateOf("pro")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The third lambda argument writes the query back; every other callback is empty.
        activity.setContent { TabContent(vm, 0, true, query.value, {}, {}, { query.value = it }, {}, {}, {}, {}, {}, {}) }

        // The clear icon's description is on the icon; the click is on its button.
        val icon = clearIcon(activity) ?: throw AssertionError("temizle düğmesi yok")
        // Walks up from the icon to the first ancestor with OnClick, because the description and
        // the click live on different nodes.
        generateSequence(icon) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action?.invoke()
        assertEquals("", query.value)
        assertNull(clearIcon(activity))
        query.value = "   "
        // Three spaces count as blank, so the icon must stay hidden even though the query is not
        // empty.
        assertNull(clearIcon(activity))
    }

    private fun clearIcon(activity: ComponentActivity): SemanticsNode? {
        // Five rounds of applying snapshot changes and advancing the main looper by 20 ms each let
        // recomposition run before the tree is read.
        repeat(5) {
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        // Returns null when no node's content description list contains the clear label, which is
        // what the asserts test after clearing.
        return nodes(activity.window.decorView).firstOrNull { "Aramayı temizle" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
    }
}
