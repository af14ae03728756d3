// Stands in for CameraX's future utilities under the names the code gives them: FutureTransform is AsyncFunction
// (a value to a future), FutureUtils.immediate is Futures.immediateFuture.
package app.futures

import androidx.concurrent.futures.ResolvableFuture
import app.concurrent.PendingResult

interface FutureTransform {
    fun apply(arg0: Any?): PendingResult
}

object FutureUtils {
    @JvmStatic fun immediate(value: Any?): PendingResult = ResolvableFuture.create<Any?>().apply { set(value) }
}
