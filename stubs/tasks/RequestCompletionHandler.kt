// Stands in for CameraX camera-pipe's completion handler of a submitted request (kind 3): a request whose job
// failed or was cancelled goes back into the queue's pending requests for the next processor.
package tasks

import camera.Request
import camera.RequestProcessor
import camera.RequestQueue
import kotlinx.coroutines.Job

class RequestCompletionHandler(
    private val queue: RequestQueue,
    private val job: Job,
    private val request: Request,
    private val processor: RequestProcessor,
    private val kind: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause != null) queue.pending.add(request)
    }
}
