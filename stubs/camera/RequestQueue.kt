// Stands in for CameraX camera-pipe's capture request queue (CameraX is not served): requests wait in [pending]
// until a processor is ready, and each submitted one runs on the processor in a job of [scope].
package camera

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.ConcurrentLinkedQueue

/** A capture request. */
interface Request

/** Takes requests once the camera session is ready. */
interface RequestProcessor {
    suspend fun awaitReady(): Boolean

    suspend fun submit(request: Request)
}

class RequestQueue(val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)) {
    @Volatile var processor: RequestProcessor? = null
    val mutex = Mutex()
    val pending = ConcurrentLinkedQueue<Request>()

    companion object {
        fun submit(queue: RequestQueue, request: Request, processor: RequestProcessor): Job =
            queue.scope.launch { processor.submit(request) }
    }
}
