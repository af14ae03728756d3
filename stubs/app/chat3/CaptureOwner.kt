// Stands in for camera-pipe integration's StillCaptureRequestControl (androidx.camera.camera2.pipe.integration, not
// served), under the name app.chat3 gives it: still-capture requests wait in [requests] until a request control is
// ready, and a started one runs on that control in a job of [scope].
package app.chat3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex

/** The camera's request control: ready once its capture session is, then it takes still-capture requests. */
interface CaptureControl {
    suspend fun awaitReady(): Boolean

    suspend fun submit(request: CaptureRequest)
}

class CaptureOwner(val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)) {
    @Volatile var ready: CaptureControl? = null
    val lock = Mutex()
    val requests = ArrayList<CaptureRequest>()

    companion object {
        /**
         * Runs [request] on [control]; the returned deferred ends with the request's result. Its completion handler
         * (CallUiLambda kind 3) hands the outcome on to the request, or queues the request again when the camera closed.
         */
        fun startRequest(owner: CaptureOwner, request: CaptureRequest, control: CaptureControl): Deferred<CaptureResult> =
            owner.scope.async {
                control.submit(request)
                request.result.await()
            }
    }
}
