// Stand-ins for camera-pipe's use-case camera threads and surface manager (not served) under the names usecase
// gives them, with what SuspendTask kind 21 (the stop) calls, and a pending value awaited (kind 20).
package usecase

import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

class CameraUseCases {
    val threads = Threads()
    val surfaceManager: Lazy<SurfaceManager> = lazy { SurfaceManager() }

    class Threads {
        val lazyExecutor: Lazy<Any> = lazy { Executors.newSingleThreadExecutor() }

        fun executor(): Any = lazyExecutor.value
    }

    class SurfaceManager {
        val lock = Any()
        var stopSignal: CompletableDeferred<Unit>? = null
        var setupJob: Job? = null
        val surfaceTracker = SurfaceTracker()
        var activeConfig: Any? = null

        /** The stop is over: the signal completes for everyone waiting on it. */
        fun finishStop() {
            stopSignal?.complete(Unit)
        }
    }

    class SurfaceTracker {
        val surfaces = ArrayList<Any?>()

        fun reset() = surfaces.clear()
    }
}

class PendingValue(val deferred: Deferred<Any?>)
