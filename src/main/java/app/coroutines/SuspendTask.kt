package app.coroutines

import app.welvitro.android.sms.FirebasePhoneFlow
import kotlinx.coroutines.delay

/**
 * Suspending bodies selected by [kind]; each one works on [owner].
 * [index] is only read by kinds 12 and 13.
 */
class SuspendTask(
        private val kind: Int,
        private val owner: Any?,
        private val index: Int = 0
) : suspend (Any?) -> Any? {

    override suspend fun invoke(scope: Any?): Any? {
        return when (kind) {
            6 -> (owner as suspend () -> Any?).invoke()
            19 -> (owner as suspend () -> Any?).invoke()
            27 -> {
                delay(3500L)
                (owner as () -> Unit).invoke()
                Unit
            }
            28 -> {
                while (true) {
                    (owner as FirebasePhoneFlow).tick()
                    // Ticks once per second until this coroutine is cancelled.
                    delay(1000L)
                }
            }
            // The camera-pipe, CameraX, Compose gesture and frame, LiveKit region and track, DataStore and flow
            // kinds, and 18 (a call controller found nowhere), are in SuspendTaskRest.kt.
            else -> throw IllegalArgumentException("SuspendTask kind $kind")
        }
    }
}
