// Stands in for CameraX camera-video (androidx.camera.video), which is not served here. Only the
// classes and members the app calls. A Recorder bound through a VideoCapture writes the generated
// camera frames to the output file as a Motion-JPEG stream (each frame one JPEG, one after the other;
// there is no video encoder on the host) and fires Start, Status, Pause, Resume and Finalize events.
package androidx.camera.video

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Process
import androidx.camera.core.UseCase
import androidx.core.util.Consumer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executor

class Quality private constructor(val name: String, val width: Int, val height: Int) {
    override fun toString(): String = name

    companion object {
        @JvmField val SD = Quality("SD", 720, 480)
        @JvmField val HD = Quality("HD", 1280, 720)
        @JvmField val FHD = Quality("FHD", 1920, 1080)
        @JvmField val UHD = Quality("UHD", 3840, 2160)
        @JvmField val LOWEST = Quality("LOWEST", 0, 0)
        @JvmField val HIGHEST = Quality("HIGHEST", 0, 0)
    }
}

class FallbackStrategy private constructor(val quality: Quality, val higher: Boolean, val strict: Boolean) {
    companion object {
        @JvmStatic fun higherQualityOrLowerThan(quality: Quality) = FallbackStrategy(quality, higher = true, strict = false)
        @JvmStatic fun higherQualityThan(quality: Quality) = FallbackStrategy(quality, higher = true, strict = true)
        @JvmStatic fun lowerQualityOrHigherThan(quality: Quality) = FallbackStrategy(quality, higher = false, strict = false)
        @JvmStatic fun lowerQualityThan(quality: Quality) = FallbackStrategy(quality, higher = false, strict = true)
    }
}

class QualitySelector private constructor(val qualities: List<Quality>, val fallbackStrategy: FallbackStrategy?) {
    companion object {
        @JvmStatic fun from(quality: Quality) = QualitySelector(listOf(quality), null)
        @JvmStatic fun from(quality: Quality, fallbackStrategy: FallbackStrategy) = QualitySelector(listOf(quality), fallbackStrategy)
        /**
         * An empty list is accepted here, unlike CameraX, whose fromOrderedList throws
         * IllegalArgumentException when the quality list is empty.
         */
        @JvmStatic fun fromOrderedList(qualities: List<Quality>) = QualitySelector(qualities, null)
        @JvmStatic fun fromOrderedList(qualities: List<Quality>, fallbackStrategy: FallbackStrategy) =
            QualitySelector(qualities, fallbackStrategy)
    }
}

abstract class OutputOptions internal constructor(val fileSizeLimit: Long) {
    companion object {
        const val FILE_SIZE_UNLIMITED = 0L
    }
}

class FileOutputOptions private constructor(val file: File, fileSizeLimit: Long) : OutputOptions(fileSizeLimit) {
    class Builder(private val file: File) {
        private var limit = FILE_SIZE_UNLIMITED
        fun setFileSizeLimit(fileSizeLimitBytes: Long): Builder = apply {
            require(fileSizeLimitBytes >= 0) { "The specified file size limit can't be negative." }
            limit = fileSizeLimitBytes
        }
        fun build(): FileOutputOptions = FileOutputOptions(file, limit)
    }
}

class OutputResults(val outputUri: Uri)

class RecordingStats(val recordedDurationNanos: Long, val numBytesRecorded: Long)

abstract class VideoRecordEvent internal constructor(val outputOptions: OutputOptions, val recordingStats: RecordingStats) {
    class Start internal constructor(o: OutputOptions, s: RecordingStats) : VideoRecordEvent(o, s)
    class Status internal constructor(o: OutputOptions, s: RecordingStats) : VideoRecordEvent(o, s)
    class Pause internal constructor(o: OutputOptions, s: RecordingStats) : VideoRecordEvent(o, s)
    class Resume internal constructor(o: OutputOptions, s: RecordingStats) : VideoRecordEvent(o, s)
    class Finalize internal constructor(
        o: OutputOptions,
        s: RecordingStats,
        val outputResults: OutputResults,
        val error: Int,
        val cause: Throwable?,
    ) : VideoRecordEvent(o, s) {
        fun hasError(): Boolean = error != ERROR_NONE

        companion object {
            const val ERROR_NONE = 0
            const val ERROR_UNKNOWN = 1
            const val ERROR_FILE_SIZE_LIMIT_REACHED = 2
            const val ERROR_INSUFFICIENT_STORAGE = 3
            const val ERROR_SOURCE_INACTIVE = 4
            const val ERROR_INVALID_OUTPUT_OPTIONS = 5
            const val ERROR_ENCODING_FAILED = 6
            const val ERROR_RECORDER_ERROR = 7
            const val ERROR_NO_VALID_DATA = 8
            const val ERROR_DURATION_LIMIT_REACHED = 9
        }
    }
}

interface VideoOutput

class Recorder private constructor(val qualitySelector: QualitySelector) : VideoOutput {
    class Builder {
        private var selector = QualitySelector.fromOrderedList(
            listOf(Quality.FHD, Quality.HD, Quality.SD),
            FallbackStrategy.higherQualityOrLowerThan(Quality.FHD),
        )
        fun setQualitySelector(qualitySelector: QualitySelector): Builder = apply { selector = qualitySelector }
        fun build(): Recorder = Recorder(selector)
    }

    @Volatile internal var active: Recording? = null

    fun prepareRecording(context: Context, outputOptions: FileOutputOptions): PendingRecording =
        PendingRecording(context, this, outputOptions)

    internal fun onFrame(bitmap: Bitmap) { active?.write(bitmap) }
}

class PendingRecording internal constructor(
    private val context: Context,
    private val recorder: Recorder,
    private val options: FileOutputOptions,
) {
    private var audio = false

    /** Like CameraX, refuses without the microphone permission. */
    fun withAudioEnabled(): PendingRecording {
        val granted = context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
        if (granted != PackageManager.PERMISSION_GRANTED) throw SecurityException("Attempted to enable audio for recording but application does not have RECORD_AUDIO permission granted.")
        audio = true
        return this
    }

    fun start(listenerExecutor: Executor, listener: Consumer<VideoRecordEvent>): Recording {
        synchronized(recorder) {
            check(recorder.active == null) { "A recording is already in progress. Previous recordings must be stopped before a new recording can be started." }
            val recording = Recording(recorder, options, audio, listenerExecutor, listener)
            recorder.active = recording
            recording.begin()
            return recording
        }
    }
}

class Recording internal constructor(
    private val recorder: Recorder,
    private val options: FileOutputOptions,
    val isAudioEnabled: Boolean,
    private val executor: Executor,
    private val listener: Consumer<VideoRecordEvent>,
) : AutoCloseable {
    private var out: FileOutputStream? = null
    private var bytes = 0L
    private var frames = 0L
    private var startNanos = 0L
    private var paused = false
    private var finished = false

    private fun stats() = RecordingStats(if (startNanos == 0L) 0 else System.nanoTime() - startNanos, bytes)
    private fun emit(event: VideoRecordEvent) { executor.execute { listener.accept(event) } }

    @Synchronized internal fun begin() {
        try {
            out = FileOutputStream(options.file)
        } catch (e: IOException) {
            finish(VideoRecordEvent.Finalize.ERROR_INVALID_OUTPUT_OPTIONS, e)
            return
        }
        startNanos = System.nanoTime()
        emit(VideoRecordEvent.Start(options, stats()))
    }

    @Synchronized internal fun write(frame: Bitmap) {
        val stream = out ?: return
        if (paused || finished) return
        val jpeg = ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()
        val limit = options.fileSizeLimit
        if (limit > 0 && bytes + jpeg.size > limit) {
            finish(VideoRecordEvent.Finalize.ERROR_FILE_SIZE_LIMIT_REACHED, null)
            return
        }
        try {
            stream.write(jpeg)
        } catch (e: IOException) {
            finish(VideoRecordEvent.Finalize.ERROR_INSUFFICIENT_STORAGE, e)
            return
        }
        bytes += jpeg.size
        frames++
        emit(VideoRecordEvent.Status(options, stats()))
    }

    /**
     * After stop() or close(), CameraX's Recording throws IllegalStateException from pause() and
     * resume(), while this stub returns without an event; it also returns silently once the
     * recording has finalized on its own after an error.
     */
    @Synchronized fun pause() {
        if (paused || finished) return
        paused = true
        emit(VideoRecordEvent.Pause(options, stats()))
    }

    @Synchronized fun resume() {
        if (!paused || finished) return
        paused = false
        emit(VideoRecordEvent.Resume(options, stats()))
    }

    /** Ends the recording; a recording that got no frame finalizes with ERROR_NO_VALID_DATA. */
    @Synchronized fun stop() {
        if (finished) return
        finish(if (frames == 0L) VideoRecordEvent.Finalize.ERROR_NO_VALID_DATA else VideoRecordEvent.Finalize.ERROR_NONE, null)
    }

    override fun close() = stop()

    private fun finish(error: Int, cause: Throwable?) {
        finished = true
        runCatching { out?.close() }
        out = null
        synchronized(recorder) { if (recorder.active === this) recorder.active = null }
        emit(VideoRecordEvent.Finalize(options, stats(), OutputResults(Uri.fromFile(options.file)), error, cause))
    }
}

class VideoCapture<T : VideoOutput> private constructor(val output: T) : UseCase() {
    override fun onFrame(frame: androidx.camera.core.Frame) {
        (output as? Recorder)?.onFrame(frame.bitmap)
    }

    companion object {
        @JvmStatic fun <T : VideoOutput> withOutput(videoOutput: T): VideoCapture<T> = VideoCapture(videoOutput)
    }
}
