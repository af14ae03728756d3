// Stands in for camera-pipe integration's StillCaptureRequestControl (androidx.camera.camera2.pipe.integration, not
// served), under the name app.chat3 gives it: still-capture requests wait in [requests] until a request control is
// ready, and a started one runs on that control in a job of [scope].
package app.chat3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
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
        /** Runs [request] on [control]; a failure of the control fails the request's result. */
        fun startRequest(owner: CaptureOwner, request: CaptureRequest, control: CaptureControl): Job =
            owner.scope.launch {
                try {
                    control.submit(request)
                } catch (e: Exception) {
                    request.result.completeExceptionally(e)
                    throw e
                }
            }
    }
}
