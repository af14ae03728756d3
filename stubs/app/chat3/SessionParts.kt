// Stands in for camera-pipe internals (androidx.camera.camera2.pipe, not served) that app.chat3.SessionCoroutine
// names: a timer that waits, the manager's default wait, and a session's holder with its request processor.
package app.chat3

import kotlinx.coroutines.Deferred

/** Waits on the camera's clock. */
interface Timer {
    suspend fun delayFor(millis: Long)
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

/** A camera session and the processor its requests go to. */
class SessionHolder(val requester: SessionRequester)
