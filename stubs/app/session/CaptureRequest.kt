// Stands in for camera-pipe's capture request (androidx.camera.camera2.pipe; not served), under the name app.session
// gives it: the request and the listener that hears it (CaptureCoroutine case 6 hands the request to it).
package app.session

/** Hears a capture request. */
fun interface RequestListener {
    fun handle(request: CaptureRequest)
}

open class CaptureRequest(val listener: RequestListener?)
