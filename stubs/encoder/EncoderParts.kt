// Stand-in for CameraX camera-video's encoder internals (androidx.camera.video.internal.encoder, not served) under the
// names encoder gives them in the R8-merged com.google.firebase.messaging.g_2: the encoder config, its data space, the
// codec runner (EncoderImpl) with its states, its error sink and callbacks, and the state observers.
package encoder

import android.media.MediaCodec
import android.util.Size
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/** DataSpace: the color standard, transfer and range of encoded frames. */
class DataSpaceSpec(@JvmField val standard: Int, @JvmField val transfer: Int, @JvmField val range: Int) {
    companion object {
        @JvmField val UNSPECIFIED = DataSpaceSpec(0, 0, 0)
        /** BT.709, SDR video transfer, limited range: what codecs with the default-data-space quirk get. */
        @JvmField val FALLBACK = DataSpaceSpec(1, 3, 2)
    }
}

/** VideoEncoderConfig. */
class VideoEncoderConfig(
    @JvmField val mimeType: String,
    @JvmField val profile: Int,
    @JvmField val inputTimebase: Any?,
    @JvmField val resolution: Size,
    @JvmField val colorFormat: Int,
    @JvmField val dataSpace: DataSpaceSpec,
    @JvmField val captureFrameRate: Int,
    @JvmField val encodeFrameRate: Int,
    @JvmField val iFrameInterval: Int,
    @JvmField val bitrate: Int
)

/** The error an encoder reports. */
class MediaError(message: String?, cause: Throwable?) : Exception(message, cause)

/** EncoderCallback: where an encoder's errors go. */
open class MediaSink {
    @Volatile var lastError: MediaError? = null
        private set

    open fun notifyError(error: MediaError) {
        lastError = error
    }
}

/** Tells a sink (kind 1) that the encoder is in its error state. */
class ErrorRunnable(@JvmField val sink: MediaSink?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        sink!!.notifyError(MediaError("The encoder is in its error state.", null))
    }
}

/**
 * EncoderImpl: a MediaCodec and its state (1 configured, 5 pending start, 6 pending start-pause, 7 pending release,
 * 8 error), its input (an InputSurfaceHolder for surface input) and whether that input was stopped or flushed.
 */
open class MediaCodecRunner(@JvmField val tag: String, @JvmField val mediaCodec: MediaCodec, @JvmField val isVideoEncoder: Boolean, @JvmField val input: Any?) {
    @JvmField var state = 1
    @JvmField var inputStopped = false
    @JvmField var surfaceFlushed = false
    @JvmField var released = false

    fun moveToState(state: Int) {
        this.state = state
    }

    fun releaseEncoder() {
        mediaCodec.release()
        released = true
        moveToState(9)
    }

    /** signalCodecStop: the input is marked stopped. */
    fun signalStopped() {
        inputStopped = true
    }

    fun resetCodec() {
        mediaCodec.reset()
        inputStopped = false
        surfaceFlushed = false
    }

    fun restart() {
        mediaCodec.start()
        moveToState(2)
    }
}

/** Holds the encoder a callback was registered with. */
class CallbackRunner(@JvmField val encoder: MediaCodecRunner)

/** Observers of a state, each with the executor it is told on, and the current state. */
class ListenerRegistry(@JvmField @Volatile var currentState: Any?) {
    @JvmField val observers: MutableMap<Any?, Executor> = ConcurrentHashMap()
}
