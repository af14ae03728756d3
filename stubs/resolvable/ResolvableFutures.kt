// Stand-in for androidx.concurrent's CallbackToFutureAdapter.getFuture (served) under the name resolvable gives it.
package resolvable

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

object ResolvableFutures {
    @JvmStatic
    fun getFuture(resolver: CallbackToFutureAdapter.Resolver<Any?>): ListenableFuture<Any?> =
        CallbackToFutureAdapter.getFuture(resolver)
}
