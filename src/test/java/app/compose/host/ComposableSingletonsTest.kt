/*
 * Checks that two calls made directly against Compose's current composer can sit inside a real
 * Column, between two Text calls. The first composition must show only the two Text strings.
 * Changing a state held outside the content must then still recompose the column. The texts helper
 * reads the resulting semantics tree from the activity's decor view.
 */
package app.compose.host

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class ComposableSingletonsTest {

    /**
     * Flattens the Text semantics of every node under the view, parents first, so the asserted
     * list follows composition order.
     */
    private fun texts(view: View): List<String> = nodes(view).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    @Test
    fun handExpandedContentSitsBetweenRealComposablesAndRecomposes() {
        // Runs before the activity is built, so that this test's later recomposition gets
        // scheduled even after an earlier test has run.
        resetComposeMainDispatcher()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Held outside setContent so the test can change it after the first composition.
        val count = mutableIntStateOf(0)
        activity.setContent {
            Column {
                Text("Merhaba")
                // The first commit's hand-expanded content, handed real Compose's composer as a u2.q_2.
                c3.o_2.d(1, ComposableSingletons.INSTANCE, currentComposer).invoke(currentComposer, 1)
                c3.i_2(false, 2, ComposableSingletons.INSTANCE).invoke(currentComposer, 1)
                Text("Sayaç ${count.intValue}")
            }
        }
        // Runs the work posted to the paused main looper, so the first composition is done before
        // the texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        assertEquals(listOf("Merhaba", "Sayaç 0"), texts(root))

        // Groups stay balanced: a recomposition around the hand-expanded groups succeeds.
        count.intValue = 1
        // A write made outside composition is seen only once apply notifications are sent; idling
        // the looper then runs the recomposition.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Merhaba", "Sayaç 1"), texts(root))
    }
}
