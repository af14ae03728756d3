// Stands in for camera-pipe's virtual camera (not served) under the name app.camera gives it: its lock, whether it
// was closed, its state, the controller that drives the device, and the shutdown a delayed close runs
// (app.coroutines.DelayedActionCoroutine kind 0).
package app.camera

enum class CameraState { OPENING, OPEN, CLOSING, CLOSED }

class Camera(val controller: Controller) {
    val lock = Any()
    @Volatile var isClosed = false
        private set
    @Volatile var state = CameraState.OPENING
        private set

    /** The device opened. */
    fun opened() {
        synchronized(lock) { if (state == CameraState.OPENING) state = CameraState.OPEN }
    }

    /** After a shutdown the camera is closed for good. */
    fun reset() {
        state = CameraState.CLOSED
        isClosed = true
    }

    /** Drives the camera device: stop ends its capture. */
    fun interface Controller {
        fun stop()
    }

    companion object {
        @JvmStatic
        fun shutdown(camera: Camera) {
            camera.state = CameraState.CLOSING
        }
    }
}
