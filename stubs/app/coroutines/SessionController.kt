// Stands in for camera-pipe's capture-session controller (androidx.camera.camera2.pipe; not served), under the name
// app.coroutines' CaptureCoroutine gives it: whether its session has been started (case 0 marks it so).
package app.coroutines

open class SessionController {
    @Volatile
    var isStarted: Boolean = false
        private set

    fun setStarted(started: Boolean) {
        isStarted = started
    }
}
