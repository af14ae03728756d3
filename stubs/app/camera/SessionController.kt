// Stands in for camera-pipe's CaptureSessionState (not served), under the name app.camera gives it: a latch that
// opens when the session is configured, and the owner's state machine that a suspended call re-enters.
package app.camera

import java.util.concurrent.CountDownLatch
import kotlin.coroutines.Continuation

open class SessionController {
    val latch = CountDownLatch(1)

    /** The session was configured: waiters go on. */
    fun configured() {
        latch.countDown()
    }

    companion object {
        /** Re-enters the owner's suspended step: waits for the session, then yields the continuation's result. */
        @JvmStatic
        fun resumeOwner(owner: SessionController, continuation: Continuation<*>): Any? {
            owner.latch.await()
            return Unit
        }
    }
}
