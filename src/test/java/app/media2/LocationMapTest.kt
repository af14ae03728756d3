/*
 * Checks that a location message's bubble, once composed into a real activity, puts a MapView into
 * the view tree and adds one observer to the activity's lifecycle, and that both go away when the
 * bubble leaves the composition. A mutableStateOf flag switches the bubble in and out. After each
 * switch the test steps frames until the decor view's map count changes.
 */
package app.media2

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleRegistry
import app.chat2.Message
import app.compose.host.await
import app.compose.host.frame
import app.compose.host.shownTexts
import com.google.android.gms.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import app.compose.host.resetComposeMainDispatcher

/** A location message's bubble hosts the map, tied to the screen's lifecycle while it shows (no map draws here). */
@RunWith(RobolectricTestRunner::class)
class LocationMapTest {
    /**
     * Walks the view tree depth first and collects every MapView, because the map sits as a
     * classic view inside the Compose host; any leaf that is not a MapView adds nothing.
     */
    private fun mapViews(view: View): List<MapView> = when (view) {
        is MapView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { mapViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theBubbleHostsTheMapUntilItLeaves() {
        resetComposeMainDispatcher()
        val app = RuntimeEnvironment.getApplication() as Application
        val vm = ChatViewModel(app)
        // The body is JSON with lat and lng, and the bubble is expected to print both to five
        // decimals, so 41.0082 shows as "41.00820".
        val message = Message("m1", "c1", "u2", 1, "location", """{"lat":41.0082,"lng":28.9784,"mode":"static"}""", "", "k1")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val lifecycle = activity.lifecycle as LifecycleRegistry
        val shown = mutableStateOf(false)
        activity.setContent { if (shown.value) LocationItem(vm, message) }
        repeat(5) { frame() }
        // Taken after a few frames with nothing shown, so observers the activity and Compose add
        // by themselves are already counted and only the bubble's own observer makes the
        // difference.
        val observersBefore = lifecycle.observerCount

        shown.value = true
        await("harita") { frame(); mapViews(activity.window.decorView).isNotEmpty() }
        assertTrue(shownTexts(activity.window.decorView).containsAll(listOf("41.00820, 28.97840", "Haritada aç")))
        // The map follows the screen: its observer joined the lifecycle.
        assertEquals(observersBefore + 1, lifecycle.observerCount)

        // Gone from the screen, the map is let go of.
        shown.value = false
        await("harita gitti") { frame(); mapViews(activity.window.decorView).isEmpty() }
        assertEquals(observersBefore, lifecycle.observerCount)
    }
}
