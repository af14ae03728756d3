// Stand-in for CameraX camera-video's Recorder internals (androidx.camera.video, not served) under the names video
// gives them in the R8-merged com.google.firebase.messaging.g_2: the recorder and what it holds, the video encoder
// session with its futures, the encoder profiles and video spec, and the R8-merged resolvers that complete them.
package video

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import encoder.VideoEncoderConfig
import java.util.concurrent.Executor

/** VideoSpec: the frame rate and base bitrate (at 720p) a recording asks for. */
class VideoSpec(@JvmField val frameRate: Int = 30, @JvmField val baseBitrate: Int = 6_000_000)

/** EncoderProfiles as the recorder reads them: the video spec and the camera's video profile, if any. */
class EncoderProfiles(@JvmField val videoSpec: VideoSpec, @JvmField val videoProfile: VideoProfile? = null) {
    class VideoProfile(@JvmField val profile: Int, @JvmField val width: Int, @JvmField val height: Int, @JvmField val frameRate: Int, @JvmField val bitrate: Int)
}

/** A capture result's holder: the frame info it was given. */
class CaptureResultHolder {
    @JvmField var frameInfo: imaging.FrameInfo? = null

    companion object {
        /** Reads an observable's current value (a camera's StateData, or a value as it is). */
        @JvmStatic
        fun getObservableData(observable: Any?): Any? = if (observable is camera.StateData) observable.value else observable
    }
}

/**
 * VideoEncoderSession: state 0 not initialized, 1 initializing, 2 pending release, 3 ready, 4 released (as the R8 copy
 * numbers them); the surface request it serves and the futures of its release.
 */
class VideoEncoderSession(@JvmField val videoEncoderFactory: Any?, @JvmField val sequentialExecutor: Executor, @JvmField val executor: Executor) {
    @JvmField @Volatile var state = 0
    @JvmField var surfaceRequest: camera.SurfaceRequest? = null
    @JvmField var releasedFuture: ListenableFuture<*>? = null
    @JvmField var readyToReleaseFuture: ListenableFuture<*>? = null
    @JvmField var releasedCompleter: CallbackToFutureAdapter.Completer<Any?>? = null
    @JvmField var readyToReleaseCompleter: CallbackToFutureAdapter.Completer<Any?>? = null
    @JvmField var outputConfigCompleter: CallbackToFutureAdapter.Completer<Any?>? = null
    @JvmField var encoderConfig: VideoEncoderConfig? = null

    override fun toString() = "VideoEncoderSession@${Integer.toHexString(hashCode())}"
}

/** The recorder's state the R8 copy reads through [RecorderImpl.owner]. */
class RecorderState(
    @JvmField var videoEncoderSession: VideoEncoderSession,
    @JvmField val videoEncoderFactory: Any?,
    @JvmField val sequentialExecutor: Executor,
    @JvmField val executor: Executor,
    @JvmField val mediaSpec: Any?,
    @JvmField val videoCapabilities: Any?,
    @JvmField val dataSpaceQuirkEnabled: Boolean
) {
    @JvmField var videoEncoderConfig: VideoEncoderConfig? = null
}

/** Recorder. */
class RecorderImpl(@JvmField val owner: RecorderState)

/** Listens to a surface edge's updates. */
fun interface SurfaceUpdateListener {
    fun onUpdate(update: Any?)
}

/** Keeps a session's release completers: kind 0 when released, 1 when ready to release. */
class SessionStartTask(@JvmField val session: VideoEncoderSession, @JvmField val kind: Int) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        if (kind == 0) session.releasedCompleter = completer else session.readyToReleaseCompleter = completer
        return if (kind == 0) "ReleasedFuture $session" else "ReadyToReleaseFuture $session"
    }
}

/**
 * R8-merged: kind 0 resolves a session's output config (the encoder config it was configured with), kind 1 is the
 * critical section that stores a scheduled event in the event store, kind 4 reads the dropped-event counts from a
 * cursor (log_source, reason, events_dropped_count) into the map it was given.
 */
class StreamOwner(@JvmField val target: Any?, @JvmField val arg1: Any?, @JvmField val arg2: Any?, @JvmField val kind: Int) :
    CallbackToFutureAdapter.Resolver<Any?>, storage.CriticalSection, storage.CursorFunction {
    @Suppress("UNCHECKED_CAST")
    override fun apply(cursor: android.database.Cursor): Any? {
        val bySource = arg1 as MutableMap<String, MutableList<Pair<metrics.EventReason, Long>>>
        while (cursor.moveToNext()) {
            val source = cursor.getString(0)
            bySource.getOrPut(source) { ArrayList() }.add(metrics.EventReason.forNumber(cursor.getInt(1)) to cursor.getLong(2))
        }
        return metrics.DroppedEventCount(bySource)
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val session = target as VideoEncoderSession
        session.outputConfigCompleter = completer
        session.encoderConfig = arg2 as VideoEncoderConfig
        completer.set(arg2)
        return "ConfigureVideoEncoderFuture $session"
    }

    override fun execute(): Any? {
        val dispatcher = target as scheduling.EventDispatcher
        (dispatcher.guard as storage.EventStore).persist(arg1 as events.EventInfo, arg2)
        return null
    }
}

/** What a VideoCapture stream update is made from: the conversation action it serves (a type only here). */
class ConversationAction

/** The camera callback of a stream update: completes the update's completer with the first update, unless cancelled. */
class Camera(
    @JvmField val cancelled: java.util.concurrent.atomic.AtomicBoolean,
    @JvmField val completer: futures.ResultCompleter,
    @JvmField val edge: pipeline.ClickHandler
) : SurfaceUpdateListener {
    override fun onUpdate(update: Any?) {
        if (!cancelled.get()) completer.set(update)
    }
}
