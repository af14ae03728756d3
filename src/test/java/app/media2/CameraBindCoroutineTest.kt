/*
 * Binds CameraX use cases into a Robolectric activity through `CameraBindCoroutine`, in photo or
 * in video mode. The bind writes the bound `ImageCapture` or `VideoCapture` into the shared state
 * holders. The photo test takes a picture to a file, checks it decodes as a JPEG, and waits for
 * the preview to show frames. The video test records until the first status event and then stops,
 * expecting a Start event first and a Finalize without error last. The activity is destroyed after
 * each test, and that unbinds the camera.
 */
package app.media2

import android.graphics.BitmapFactory
import androidx.activity.ComponentActivity
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CameraBindCoroutineTest {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()
    /**
     * Runs callbacks on whichever thread delivers them, so the latches are counted down there
     * without another hop.
     */
    private val direct = Executor { it.run() }
    /**
     * These holders start empty and are filled by `bind`. Each mode leaves the other mode's holder
     * null.
     */
    private val imageCapture = mutableStateOf<ImageCapture?>(null)
    private val videoCapture = mutableStateOf<VideoCapture<Recorder>?>(null)
    private val message = mutableStateOf<String?>(null)

    // Destroying the activity unbinds its use cases, which stops the camera.
    @After fun destroy() { controller.destroy() }

    /**
     * `ProcessCameraProvider.getInstance(...).get()` blocks until the provider is ready.
     * `runBlocking` then runs the bind with this scope and returns once it completes.
     */
    private fun bind(mode: CameraMode, preview: PreviewView = PreviewView(activity)) = runBlocking {
        val run = CameraBindCoroutine(
            preview, activity,
            mutableStateOf(ProcessCameraProvider.getInstance(activity).get()),
            mutableStateOf(CameraCapabilities(true, false)),
            mutableStateOf(CardSide.BACK), mutableStateOf(false), mutableStateOf<Recording?>(null),
            mutableStateOf(mode), imageCapture, videoCapture, {}, message,
        )
        run(this)
    }

    @Test
    fun photoModeBindsAndTakesAJpegToTheFile() {
        val preview = PreviewView(activity)
        bind(CameraMode.PHOTO, preview)
        assertNull(videoCapture.value)
        val file = File(activity.cacheDir, "cam-1.jpg")
        val saved = CountDownLatch(1)
        var error: ImageCaptureException? = null
        imageCapture.value!!.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(), direct,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) = saved.countDown()
                // The error is stored before the latch is released, so the wait returns on failure
                // too and the null check below reports it.
                override fun onError(exception: ImageCaptureException) { error = exception; saved.countDown() }
            },
        )
        assertTrue(saved.await(5, TimeUnit.SECONDS))
        assertNull(error)
        val bytes = file.readBytes()
        // The first two bytes must be 0xFF 0xD8, the JPEG start-of-image marker.
        assertEquals(0xFF, bytes[0].toInt() and 0xFF)
        assertEquals(0xD8, bytes[1].toInt() and 0xFF)
        assertNotNull(BitmapFactory.decodeFile(file.path))
        // The preview bound with it shows the camera's frames.
        shadowOf(Looper.getMainLooper()).idle()
        val deadline = System.currentTimeMillis() + 5000
        // The preview fills in asynchronously, so the test polls every 20 ms for at most 5 s.
        while (preview.bitmap == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertNotNull(preview.bitmap)
    }

    @Test
    fun videoModeRecordsFramesUntilStopped() {
        bind(CameraMode.VIDEO)
        assertNull(imageCapture.value)
        val file = File(activity.cacheDir, "vid-1.mp4")
        val events = mutableListOf<VideoRecordEvent>()
        val finalized = CountDownLatch(1)
        val recording = videoCapture.value!!.output
            .prepareRecording(activity, FileOutputOptions.Builder(file).setFileSizeLimit(50331648L).build())
            .start(direct) { synchronized(events) { events += it }; if (it is VideoRecordEvent.Finalize) finalized.countDown() }
        val deadline = System.currentTimeMillis() + 5000
        // A Status event means frames are being written. The test waits for one, or gives up after
        // 5 s, before stopping.
        while (synchronized(events) { events.none { it is VideoRecordEvent.Status } } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Closing the recording stops it, and a Finalize event follows.
        recording.close()
        assertTrue(finalized.await(5, TimeUnit.SECONDS))
        // The cast throws if any event comes after Finalize.
        val finalize = synchronized(events) { events.last() } as VideoRecordEvent.Finalize
        assertFalse(finalize.hasError())
        assertTrue(synchronized(events) { events.first() } is VideoRecordEvent.Start)
        // The recording must have written data to the file.
        assertTrue(file.length() > 0)
    }
}
