// Stand-in for the photo-capture callback helper the R8-merged CameraController calls (its body exists nowhere):
// takes the pending capture out of its reference and tells both callbacks how it ended.
package capturecallbacks

import functions.Callback
import java.util.concurrent.atomic.AtomicReference

object CaptureCallbackHelper {
    /** Consumes the pending value; [onResult] gets it, [onDone] gets whether the capture succeeded. */
    @JvmStatic
    fun consumeAndDispatch(pending: AtomicReference<*>, onResult: Callback, onDone: Callback, success: Boolean) {
        val value = pending.getAndSet(null)
        onResult.invoke(value)
        onDone.invoke(success)
    }
}
