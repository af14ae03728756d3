/*
 * Turns a callback into the result of a suspended coroutine. Kind 0 casts the value to PingSnap,
 * and any other kind converts a Number to Float. Both resume only while the continuation is
 * active, so a call after cancellation or after an earlier resume is dropped.
 */
package app.media2

import app.call4.PingSnap
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes [continuation] with the received value while it is still active. */
class ContinuationResumer(val continuation: CancellableContinuation<Any?>, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val snap = value as PingSnap
                if (continuation.isActive) {
                    continuation.resume(snap)
                }
            }
            else -> {
                val progress = (value as Number).toFloat()
                if (continuation.isActive) {
                    continuation.resume(progress)
                }
            }
        }
    }
}
