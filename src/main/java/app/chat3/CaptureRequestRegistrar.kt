package app.chat3

import app.actions.CallUiLambda
import logging.DebugLog as Logger2
import kotlinx.coroutines.CompletableDeferred

/** The camera-pipe half of the R8-merged StatsCollector: queues or starts a capture request. */
internal class CaptureRequestRegistrar {
    suspend fun register(
        path: ArrayList<CaptureStrategy.CaptureConfig>,
        warn: Int,
        v: Int,
        deferred: CompletableDeferred<CaptureResult>,
        window: CaptureOwner
    ) {
        val pendingRequest = CaptureRequest(path, warn, v, deferred)
        val readyBarrier = window.ready
        // Without a ready barrier, or if it does not report ready, the request is queued under the
        // lock instead of started.
        if (readyBarrier == null || !readyBarrier.awaitReady()) {
            val mutex = window.lock
            mutex.lock()
            try {
                window.requests.add(pendingRequest)
            } finally {
                mutex.unlock()
            }
            if (Logger2.isLoggable(3, "CXCP")) {
                pendingRequest.toString()
            }
        } else {
            val cleanup = CaptureOwner.startRequest(window, pendingRequest, readyBarrier)
            cleanup.invokeOnCompletion(CallUiLambda(window, cleanup, pendingRequest, readyBarrier, 3)::invoke)
        }
    }
}
