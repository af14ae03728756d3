// Stands in for camera-pipe internals (androidx.camera.camera2.pipe, not served) that app.chat3.SessionCoroutine and
// MultiLambda name: a timer that waits and holds the frame store, the manager's default wait, a frame's request and
// the store that takes it, and a session's holder with its request processor.
package app.chat3

import app.capture.CaptureFrameResult
import kotlinx.coroutines.Deferred

/** Waits on the camera's clock; [store] tracks the camera's frames. */
interface Timer {
    val store: FrameStore

    suspend fun delayFor(millis: Long)
}

/** A frame's request: its capture result and the timer of the camera it came from. */
class FrameRequest(val result: CaptureFrameResult, val timer: Timer)

/** Takes a frame's request, now or later as [immediate] says. */
interface FrameStore {
    fun apply(request: FrameRequest, immediate: Boolean): Any?
}

/** The camera manager's defaults: the wait after a camera's jobs have finished before it is let go. */
object DefaultManager {
    @Volatile
    var delayMillis: Long = 0L
}

/** One request parameter of a session's processor. */
interface Ping0

/** Submits a set of request parameters; [Deferred] completes with the processor's answer. */
interface SessionRequester {
    fun requestAsync(items: Set<Ping0>, flag: Boolean): Deferred<Any?>
}

/** A camera session and the processor its requests go to; [captureSession] is the open capture session, if any. */
class SessionHolder(val requester: SessionRequester) {
    var captureSession: CaptureSession? = null
}

/** camera-pipe's capture session: closed when its holder is done with it. */
interface CaptureSession {
    fun close()
}
