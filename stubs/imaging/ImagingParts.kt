// Stand-in for CameraX's image-capture pipeline and rotation internals (androidx.camera.core.imagecapture, not served)
// under the names imaging gives them in app.dispatch.MultiTaskDispatcher.
package imaging

import async.ListenableResult
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** An image from the reader. */
interface ImageFrame : AutoCloseable

/** The capture result's frame info (timestamp and rotation). */
class FrameInfo(@JvmField val timestamp: Long, @JvmField val rotationDegrees: Int)

/** Told the frame info of a capture result. */
interface CallPollBlock {
    fun setFrameInfo(frameInfo: FrameInfo)
}

/** ImageCaptureException's fields: the error code, the message and the cause. */
class TimeoutConfig(@JvmField val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)

/** NoMetadataImageReader's handler: the images it took in, under its lock, and the processing of each. */
open class CaptureHandler {
    @JvmField val lock = Any()
    @JvmField var imageCount = 0
    @JvmField val processed = ArrayList<ImageFrame>()

    open fun processImage(imageSource: pipeline.ImageSource) {
        val image = imageSource.acquireLatestImage() ?: return
        synchronized(lock) { processed.add(image) }
    }
}

/** The orientation detector of a rotation provider. */
class OrientationDetector {
    @Volatile var enabled = true
        private set

    fun disable() {
        enabled = false
    }
}

/** RotationProvider: its detector, listeners and last rotation, under its lock. */
class CaptureState {
    @JvmField val lock = Any()
    @JvmField val detector = OrientationDetector()
    @JvmField val listeners: MutableMap<Any?, Executor> = HashMap()
    @JvmField var lastValue = -1
}

/** Work CameraX still has pending; cancel() stops it. */
class PendingWork {
    private val cancelled = AtomicBoolean(false)

    fun cancel() {
        cancelled.set(true)
    }

    fun isCancelled(): Boolean = cancelled.get()
}

/**
 * CameraX as its shutdown reads it (the R8 copy files it as NoSenderKeyException): the pending work, the lazily made
 * rotation state, the camera repository and the executor the shutdown ends on.
 */
class NoSenderKeyException(
    @JvmField val cameraRepository: pipeline.CameraRepository,
    @JvmField val executor: Executor,
    @JvmField val stateHolder: Lazy<CaptureState> = lazy { CaptureState() }
) {
    @JvmField val pendingWork = PendingWork()
    @Volatile @JvmField var shutdownFuture: ListenableResult? = null
}
