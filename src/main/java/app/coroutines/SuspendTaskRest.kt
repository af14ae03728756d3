package app.coroutines

import kotlinx.coroutines.flow.first

/**
 * Kind 3 of the R8-merged [SuspendTask], moved here whole: camera-pipe's wait for a camera to open, on
 * app.coroutines.CameraController (pending: its R8 class holds no state or close) and the camera states; it stays
 * pending while the other kinds run.
 *
 * Suspending bodies selected by [kind]; each one works on [owner].
 * [index] is only read by kinds 12 and 13.
 */
class SuspendTaskRest(
        private val kind: Int,
        private val owner: Any?,
        private val index: Int = 0
) : suspend (Any?) -> Any? {

    override suspend fun invoke(scope: Any?): Any? {
        return when (kind) {
            3 -> {
                val controller = owner as CameraController
                // Suspends until the state matches. Every non-opened outcome closes the controller
                // first, so it is not left half-open.
                when (val status = controller.state.first(StatePredicate(2, null, 2))) {
                    is StatusOpened -> OpenResult(controller, null, 2)
                    is StatusFailed -> {
                        controller.close()
                        OpenResult(null, status.error, 1)
                    }
                    is StatusClosed -> {
                        controller.close()
                        OpenResult(null, status.reason, 1)
                    }
                    is StatusClosing -> {
                        controller.close()
                        throw IllegalStateException("Unexpected CameraState: $status")
                    }
                }
            }
            else -> throw IllegalArgumentException("SuspendTaskRest kind $kind")
        }
    }
}
