/*
 * Calls PickerCallback directly, outside any composition, with state holders for busy, the picked
 * image and a message. It checks both outcomes for a file Uri: a readable PNG ends with busy false
 * and a decoded bitmap in picked, and a missing file ends with picked null and an error message.
 * The call sets busy true synchronously, and the work launched on the main scope clears it when it
 * finishes.
 */
package app.actions

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import app.compose.host.await
import app.media2.ChatViewModel
import java.io.File
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The account screen's avatar picker (PickerCallback kind 0, its launcher's result). */
@RunWith(RobolectricTestRunner::class)
class PickerCallbackTest {
    private val app = RuntimeEnvironment.getApplication() as Application
    private val vm = ChatViewModel(app)
    private val busy = mutableStateOf(false)
    private val picked = mutableStateOf<Any?>(null)
    private val message = mutableStateOf<Any?>(null)
    /**
     * Built once per test instance, and JUnit creates a new instance for each test, so the states
     * never carry over between tests.
     */
    private val pick = PickerCallback(MainScope(), busy, app, vm, picked, message)

    @Test
    fun aPickedImageLoadsForTheCropDialog() {
        val file = File(app.cacheDir, "picked.png")
        // An 8 by 6 bitmap written as PNG at quality 100; the width check below shows it was
        // decoded, not merely that something was set.
        file.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick(Uri.fromFile(file))
        assertTrue(busy.value)
        await("fotoğraf") { !busy.value }
        assertEquals(8, (picked.value as Bitmap).width)
    }

    @Test
    fun anUnreadableFileLeavesItsMessage() {
        pick(Uri.fromFile(File(app.cacheDir, "missing.png")))
        await("hata") { !busy.value }
        assertEquals(null, picked.value)
        assertEquals("Fotoğraf açılamadı", message.value)
    }
}
