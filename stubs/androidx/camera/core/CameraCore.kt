// Stands in for CameraX camera-core (androidx.camera.core), which is not served here. Only the classes
// and members the app calls. There is no camera hardware on the host: a bound camera generates its
// frames (a moving colour bar over a gradient, stamped with the frame number) and hands them to the
// bound use cases: ImageAnalysis analyzers, the Preview surface provider, ImageCapture (a real JPEG
// written with Bitmap.compress) and VideoCapture (androidx.camera.video).
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import androidx.core.util.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class CameraSelector private constructor(val lensFacing: Int) {
    class Builder {
        private var lensFacing = LENS_FACING_BACK
        fun requireLensFacing(lensFacing: Int): Builder = apply { this.lensFacing = lensFacing }
        fun build(): CameraSelector = CameraSelector(lensFacing)
    }

    override fun equals(other: Any?): Boolean = other is CameraSelector && other.lensFacing == lensFacing
    override fun hashCode(): Int = lensFacing

    /** filter under its R8 name: the cameras of this lens facing; none is an IllegalArgumentException. */
    fun c(cameras: LinkedHashSet<out Camera>): LinkedHashSet<Camera> {
        val matching = LinkedHashSet<Camera>(cameras.filter { it.cameraInfo.lensFacing == lensFacing })
        if (matching.isEmpty()) throw IllegalArgumentException("No available camera can be found")
        return matching
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}

interface CameraInfo {
    val lensFacing: Int
    fun hasFlashUnit(): Boolean
}

interface Camera {
    val cameraInfo: CameraInfo
}

interface ImageInfo {
    val timestamp: Long
    val rotationDegrees: Int
}

interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val format: Int
    val imageInfo: ImageInfo
    fun toBitmap(): Bitmap
    override fun close()
}

/** One generated frame: its pixels, its time and its number since the camera opened. */
internal class Frame(val bitmap: Bitmap, val timestampNanos: Long, val number: Long)

/** A generated camera. It runs (yields frames) while its lifecycle is at least STARTED. */
class GeneratedCamera internal constructor(override val lensFacing: Int) : Camera, CameraInfo {
    override val cameraInfo: CameraInfo get() = this
    // Only the back lens has a flash, as on most phones.
    override fun hasFlashUnit(): Boolean = lensFacing == CameraSelector.LENS_FACING_BACK

    internal val useCases = CopyOnWriteArrayList<UseCase>()
    private var ticker: ScheduledFuture<*>? = null
    private var frameNumber = 0L

    @Synchronized internal fun open() {
        if (ticker != null) return
        ticker = CAMERA_THREAD.scheduleAtFixedRate({ deliver(nextFrame()) }, 0, FRAME_MS, TimeUnit.MILLISECONDS)
    }

    @Synchronized internal fun close() {
        ticker?.cancel(false)
        ticker = null
    }

    internal val isOpen: Boolean @Synchronized get() = ticker != null

    private fun deliver(frame: Frame) {
        for (useCase in useCases) runCatching { useCase.onFrame(frame) }
    }

    /** Draws the next frame: a gradient with a bar that moves a step each frame. */
    @Synchronized internal fun nextFrame(): Frame {
        val number = frameNumber++
        val w = WIDTH
        val h = HEIGHT
        val pixels = IntArray(w * h)
        val bar = ((number * 16) % w).toInt()
        val tint = if (lensFacing == CameraSelector.LENS_FACING_BACK) 0x40 else 0xC0
        for (y in 0 until h) {
            for (x in 0 until w) {
                pixels[y * w + x] = if (x in bar until bar + 24) {
                    0xFFFFFFFF.toInt()
                } else {
                    (0xFF shl 24) or ((x * 255 / w) shl 16) or ((y * 255 / h) shl 8) or tint
                }
            }
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return Frame(bitmap, System.nanoTime(), number)
    }

    companion object {
        const val WIDTH = 320
        const val HEIGHT = 240
        private const val FRAME_MS = 66L
        private val CAMERA_THREAD = Executors.newSingleThreadScheduledExecutor { r ->
            Thread(r, "CameraX-stand-in").apply { isDaemon = true }
        }
        internal fun runOnCameraThread(block: () -> Unit) { CAMERA_THREAD.execute(block) }
    }
}

abstract class UseCase {
    var camera: GeneratedCamera? = null
        internal set
    open var targetRotation: Int = Surface.ROTATION_0

    internal open fun onFrame(frame: Frame) {}

    /** bindToCamera: a generated camera binds the use case; the two configs are CameraX's and change nothing here. */
    fun bindToCamera(camera: Any?, extendedConfig: Any?, cameraConfig: Any?) {
        val generated = camera as? GeneratedCamera ?: return
        this.camera = generated
        onBound(generated)
    }
    internal open fun onBound(camera: GeneratedCamera) {}
    internal open fun onUnbound() {}

    /**
     * CameraX derives rotationDegrees from the sensor orientation and the target rotation. This
     * code instead returns the target rotation's own angle, so ROTATION_90 gives 90 on either
     * lens.
     */
    protected fun rotationDegrees(): Int = when (targetRotation) {
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }
}

internal class GeneratedImage(private val frame: Frame, override val imageInfo: ImageInfo) : ImageProxy {
    private val closed = AtomicBoolean(false)
    var onClose: (() -> Unit)? = null
    override val width: Int get() = frame.bitmap.width
    override val height: Int get() = frame.bitmap.height
    /**
     * Images here are always FLEX_RGBA_8888 at 320x240, whereas CameraX's ImageAnalysis gives
     * YUV_420_888 by default. toBitmap returns the frame's own bitmap, which is the same object
     * the preview draws.
     */
    override val format: Int get() = ImageFormat.FLEX_RGBA_8888
    override fun toBitmap(): Bitmap = frame.bitmap
    override fun close() { if (closed.compareAndSet(false, true)) onClose?.invoke() }
}

class ImageAnalysis private constructor(private val backpressure: Int) : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        private var strategy = STRATEGY_KEEP_ONLY_LATEST
        private var rotation = Surface.ROTATION_0
        fun setBackpressureStrategy(strategy: Int): Builder = apply { this.strategy = strategy }
        fun setTargetRotation(rotation: Int): Builder = apply { this.rotation = rotation }
        fun build(): ImageAnalysis = ImageAnalysis(strategy).also { it.targetRotation = rotation }
    }

    private var analyzer: Analyzer? = null
    private var executor: Executor? = null
    // An image is outstanding until the analyzer closes it; KEEP_ONLY_LATEST drops frames meanwhile.
    private val outstanding = AtomicBoolean(false)

    @Synchronized fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    @Synchronized fun clearAnalyzer() {
        analyzer = null
        executor = null
    }

    override fun onFrame(frame: Frame) {
        val (exec, target) = synchronized(this) { (executor ?: return) to (analyzer ?: return) }
        // Here KEEP_ONLY_LATEST drops every frame that arrives while an image is still open and
        // keeps none of them, so after close the analyzer waits for the next tick, up to 66 ms.
        // CameraX instead keeps the newest dropped frame and delivers it on close. BLOCK_PRODUCER
        // skips this check, so each frame is dispatched whether or not earlier images were closed.
        // CameraX would hold frames back once its image queue is full.
        if (backpressure == STRATEGY_KEEP_ONLY_LATEST && !outstanding.compareAndSet(false, true)) return
        val info = object : ImageInfo {
            override val timestamp = frame.timestampNanos
            override val rotationDegrees = rotationDegrees()
        }
        val image = GeneratedImage(frame, info).apply { onClose = { outstanding.set(false) } }
        exec.execute { target.analyze(image) }
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
        const val STRATEGY_BLOCK_PRODUCER = 1
    }
}

/** What a Preview asks its surface provider for. Frames reach the provider's Surface, if it can draw. */
class SurfaceRequest internal constructor(val resolution: Size, val camera: Camera) {
    class Result internal constructor(val resultCode: Int, val surface: Surface) {
        companion object {
            const val RESULT_SURFACE_USED_SUCCESSFULLY = 0
            const val RESULT_REQUEST_CANCELLED = 1
            const val RESULT_INVALID_SURFACE = 2
            const val RESULT_SURFACE_ALREADY_PROVIDED = 3
            const val RESULT_WILL_NOT_PROVIDE_SURFACE = 4
        }
    }

    private var surface: Surface? = null
    private var surfaceExecutor: Executor? = null
    private var resultListener: Consumer<Result>? = null
    @Volatile internal var frameListener: ((Bitmap) -> Unit)? = null
    @Volatile internal var done = false

    fun provideSurface(surface: Surface, executor: Executor, resultListener: Consumer<Result>) {
        if (this.surface != null || done) {
            executor.execute { resultListener.accept(Result(Result.RESULT_SURFACE_ALREADY_PROVIDED, surface)) }
            return
        }
        this.surface = surface
        surfaceExecutor = executor
        this.resultListener = resultListener
    }

    fun willNotProvideSurface(): Boolean {
        if (surface != null || done) return false
        done = true
        return true
    }

    internal fun draw(frame: Frame) {
        frameListener?.invoke(frame.bitmap)
        val target = surface ?: return
        runCatching {
            val canvas = target.lockCanvas(null)
            canvas.drawBitmap(frame.bitmap, 0f, 0f, null)
            target.unlockCanvasAndPost(canvas)
        }
    }

    internal fun finish() {
        if (done) return
        done = true
        val target = surface ?: return
        val listener = resultListener ?: return
        surfaceExecutor?.execute { listener.accept(Result(Result.RESULT_SURFACE_USED_SUCCESSFULLY, target)) }
    }
}

class Preview private constructor() : UseCase() {
    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    class Builder {
        private var rotation = Surface.ROTATION_0
        fun setTargetRotation(rotation: Int): Builder = apply { this.rotation = rotation }
        fun build(): Preview = Preview().also { it.targetRotation = rotation }
    }

    private var provider: SurfaceProvider? = null
    @Volatile private var request: SurfaceRequest? = null
    private val main = Handler(Looper.getMainLooper())

    /** A new provider gets a new request at once when the camera is bound; null stops the preview. */
    fun setSurfaceProvider(provider: SurfaceProvider?) {
        this.provider = provider
        request?.finish()
        request = null
        camera?.let { requestSurface(it) }
    }

    override fun onBound(camera: GeneratedCamera) = requestSurface(camera)

    override fun onUnbound() {
        request?.finish()
        request = null
    }

    private fun requestSurface(camera: GeneratedCamera) {
        val target = provider ?: return
        // The request is always 320x240, the generated frame size, whereas CameraX picks a size
        // from the camera's supported outputs.
        val next = SurfaceRequest(Size(GeneratedCamera.WIDTH, GeneratedCamera.HEIGHT), camera)
        request = next
        main.post { target.onSurfaceRequested(next) }
    }

    override fun onFrame(frame: Frame) {
        request?.takeIf { !it.done }?.draw(frame)
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)

/**
 * flashMode is stored but never read: no capture here fires a flash or changes the frame, unlike
 * in CameraX.
 */
class ImageCapture private constructor(
    val captureMode: Int,
    val jpegQuality: Int,
    var flashMode: Int,
) : UseCase() {

    class Builder {
        private var captureMode = CAPTURE_MODE_MINIMIZE_LATENCY
        private var jpegQuality = -1
        private var flashMode = FLASH_MODE_OFF
        private var rotation = Surface.ROTATION_0
        fun setCaptureMode(captureMode: Int): Builder = apply { this.captureMode = captureMode }
        fun setJpegQuality(jpegQuality: Int): Builder = apply {
            require(jpegQuality in 1..100) { "jpegQuality must be in 1..100" }
            this.jpegQuality = jpegQuality
        }
        fun setFlashMode(flashMode: Int): Builder = apply { this.flashMode = flashMode }
        fun setTargetRotation(rotation: Int): Builder = apply { this.rotation = rotation }
        fun build(): ImageCapture {
            // CameraX's defaults: 100 when maximizing quality, 95 otherwise.
            val quality = if (jpegQuality > 0) jpegQuality else if (captureMode == CAPTURE_MODE_MAXIMIZE_QUALITY) 100 else 95
            return ImageCapture(captureMode, quality, flashMode).also { it.targetRotation = rotation }
        }
    }

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build(): OutputFileOptions = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    abstract class OnImageCapturedCallback {
        open fun onCaptureSuccess(image: ImageProxy) { image.close() }
        open fun onError(exception: ImageCaptureException) {}
    }

    /** Takes the camera's next frame and writes it to the file as a JPEG. */
    fun takePicture(outputFileOptions: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        val bound = camera
        if (bound == null) {
            executor.execute { callback.onError(ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera [$this]", null)) }
            return
        }
        // The camera runs only while its lifecycle is started.
        if (!bound.isOpen) {
            executor.execute { callback.onError(ImageCaptureException(ERROR_CAMERA_CLOSED, "Camera is closed.", null)) }
            return
        }
        GeneratedCamera.runOnCameraThread {
            val frame = bound.nextFrame()
            val file = outputFileOptions.file
            try {
                // The JPEG is the 320x240 frame compressed as it is, with no EXIF orientation, so
                // targetRotation does not reach the file; CameraX records the rotation in EXIF.
                // Drawing this frame also advances the camera's counter, so analysis and preview
                // never see that frame number.
                val written = FileOutputStream(file).use { frame.bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, it) }
                if (!written) throw IOException("JPEG encoding failed")
                executor.execute { callback.onImageSaved(OutputFileResults(Uri.fromFile(file))) }
            } catch (e: IOException) {
                executor.execute { callback.onError(ImageCaptureException(ERROR_FILE_IO, "Failed to write temp file", e)) }
            }
        }
    }

    /** Takes the camera's next frame and hands it over in memory. */
    fun takePicture(executor: Executor, callback: OnImageCapturedCallback) {
        val bound = camera
        if (bound == null) {
            executor.execute { callback.onError(ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera [$this]", null)) }
            return
        }
        if (!bound.isOpen) {
            executor.execute { callback.onError(ImageCaptureException(ERROR_CAMERA_CLOSED, "Camera is closed.", null)) }
            return
        }
        GeneratedCamera.runOnCameraThread {
            val frame = bound.nextFrame()
            val info = object : ImageInfo {
                override val timestamp = frame.timestampNanos
                override val rotationDegrees = rotationDegrees()
            }
            executor.execute { callback.onCaptureSuccess(GeneratedImage(frame, info)) }
        }
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
        const val ERROR_UNKNOWN = 0
        const val ERROR_FILE_IO = 1
        const val ERROR_CAPTURE_FAILED = 2
        const val ERROR_CAMERA_CLOSED = 3
        const val ERROR_INVALID_CAMERA = 4
    }
}
