// Stands in for camera-pipe's capture request (androidx.camera.camera2.pipe; not served), under the name app.session
// gives it: the request and the listener that hears it (CaptureCoroutine case 6 hands the request to it), its
// surfaces and those of its repeating part (case 10).
package app.session

/** Hears a capture request. */
fun interface RequestListener {
    fun handle(request: CaptureRequest)
}

open class CaptureRequest(val listener: RequestListener?) {
    /** The repeating request's configuration (app.coroutines.CaptureCoroutine case 10 reads its surfaces). */
    val repeatingConfig = RepeatingConfig()
    private val requestSurfaces = ArrayList<SessionSurface>()

    /** Every surface the session configuration holds. */
    fun getSurfaces(): MutableList<SessionSurface> = requestSurfaces

    class RepeatingConfig {
        val surfaces = ArrayList<SessionSurface>()
    }
}
