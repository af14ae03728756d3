/*
 * Checks that a blur stroke drawn in the photo editor stays in the bitmap that the save callback
 * receives. The test builds a striped bitmap and shows PhotoEditor in a plain activity. It then
 * finds the window whose semantics tree holds the photo node, replays a horizontal drag through
 * that window's root view, and invokes the click action on the save button's clickable ancestor.
 * Pixels under the stroke must differ from their original stripe colours, while the top-left
 * corner keeps them.
 */
package app.screens

import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.compose.host.frame
import app.compose.host.nodes
import app.compose.host.resetComposeMainDispatcher
import app.compose.host.windowNodes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The chat's photo editor: a drag in blur mode blurs the photo under it for good, and Save hands that photo back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorTest {
    @Test
    fun aBlurStrokeIsBurntIntoTheSavedPhoto() {
        resetComposeMainDispatcher()
        // One-pixel black and white stripes: a blur turns them grey.
        val photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        // Even columns are black and odd columns white, so the original pixel at (100, 50) is
        // black and at (101, 50) white; the final asserts depend on this parity.
        for (x in 0 until 200) for (y in 0 until 100) photo.setPixel(x, y, if (x % 2 == 0) Color.BLACK else Color.WHITE)
        // Set only by the save callback, the third PhotoEditor argument, so it stays null unless
        // save fires.
        var saved: Bitmap? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PhotoEditor(photo, {}, { saved = it }) }
        // Walks the window nodes once before the lookups below; its result is not used.
        windowNodes()

        // A drag across the middle of the photo, in the dialog's window.
        val root = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null).let { global ->
            (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>)
                .filterIsInstance<View>().first { view -> nodes(view).any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Düzenlenen fotoğraf") == true } }
        }
        // The root above comes from reflection over WindowManagerGlobal's private mViews list,
        // because the editor's image sits in its own dialog window rather than under the
        // activity's decor view; the same content-description match then picks the image node
        // inside that root.
        val image = nodes(root).first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Düzenlenen fotoğraf") == true }
        // These bounds are in the dialog window's coordinates, the same space as the events
        // dispatched to that window's root view.
        val bounds = image.boundsInWindow
        // Every event shares this y, so the drag is a horizontal line through the middle of the
        // image.
        val y = bounds.center.y
        // Used as the down time of every event; each event's own time is start plus its offset.
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, at: Long) {
            val event = MotionEvent.obtain(start, start + at, action, x, y, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
            frame()
        }
        // The stroke runs from 20% to 80% of the width: the 12 moves step 5% each, from 0.25 to
        // 0.80, 16 ms apart, and the up lands at 0.80 at 13 * 16 = 208 ms.
        touch(MotionEvent.ACTION_DOWN, bounds.left + bounds.width * 0.2f, 0)
        for (i in 1..12) touch(MotionEvent.ACTION_MOVE, bounds.left + bounds.width * (0.2f + i * 0.05f), i * 16L)
        touch(MotionEvent.ACTION_UP, bounds.left + bounds.width * 0.8f, 13 * 16L)

        // The "Kaydet" text node may not carry the click action itself, so the search climbs
        // through parents to the first node that does and invokes it.
        generateSequence(nodes(root).first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Kaydet" } == true }) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action?.invoke()
        frame()

        // Throws a NullPointerException if save never called back.
        val edited = saved!!
        // Under the stroke the stripes are gone; the corner keeps them.
        assertNotEquals(Color.BLACK, edited.getPixel(100, 50))
        assertNotEquals(Color.WHITE, edited.getPixel(101, 50))
        // The top-left pair lies away from the stroke and must keep exactly black and white.
        assertEquals(Color.BLACK, edited.getPixel(0, 0))
        assertEquals(Color.WHITE, edited.getPixel(1, 0))
    }
}
