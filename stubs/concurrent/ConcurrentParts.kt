// Stand-in for CameraX's AsyncFunction and Futures.immediateFuture(null) (androidx.camera.core.impl.utils.futures, not
// served) under the names concurrent gives them in app.dispatch.MultiTaskDispatcher.
package concurrent

import async.ListenableResult
import futures.ResultFuture

/** AsyncFunction: a value to a future. */
interface Callback {
    fun apply(value: Any?): ListenableResult
}

object ImmediateFutures {
    @JvmField
    val COMPLETED: ListenableResult = ResultFuture().apply { set(null) }
}
