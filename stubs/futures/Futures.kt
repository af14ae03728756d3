// Stand-in for CameraX's Futures utilities and FutureCallback (androidx.camera.core.impl.utils.futures, not served)
// under the names futures gives them: callbacks on a future's outcome, a future whose cancelling does not reach its
// source, and an already-failed future.
package futures

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/** Told how a future ended. */
interface FutureCallback {
    fun onSuccess(result: Any?)

    fun onFailure(t: Throwable)
}

object Futures {
    /** Tells [callback], on [executor], the future's result or the cause of its failure. */
    @JvmStatic
    fun addCallback(future: ListenableFuture<*>, callback: FutureCallback, executor: Executor) {
        future.addListener({
            val result = try {
                future.get()
            } catch (e: ExecutionException) {
                callback.onFailure(e.cause ?: e)
                return@addListener
            } catch (e: CancellationException) {
                callback.onFailure(e)
                return@addListener
            } catch (e: RuntimeException) {
                callback.onFailure(e)
                return@addListener
            } catch (e: Error) {
                callback.onFailure(e)
                return@addListener
            }
            callback.onSuccess(result)
        }, executor)
    }

    /** A future that ends as [future] does; cancelling it leaves [future] running. */
    @JvmStatic
    fun nonCancellationPropagating(future: ListenableFuture<*>): ListenableFuture<Any?> {
        val mirror = ResolvableFuture.create<Any?>()
        addCallback(future, object : FutureCallback {
            override fun onSuccess(result: Any?) {
                mirror.set(result)
            }

            override fun onFailure(t: Throwable) {
                if (t is CancellationException) mirror.cancel(false) else mirror.setException(t)
            }
        }, Executor { it.run() })
        return mirror
    }
}

/** Futures.immediateFailedFuture: already failed with [cause] (kind 1: the only kind the copies build). */
class FailedFuture(private val cause: Throwable, @JvmField val kind: Int) : ListenableFuture<Any?> {
    override fun addListener(listener: Runnable, executor: Executor) {
        executor.execute(listener)
    }

    override fun cancel(mayInterruptIfRunning: Boolean) = false

    override fun isCancelled() = false

    override fun isDone() = true

    override fun get(): Any? = throw ExecutionException(cause)

    override fun get(timeout: Long, unit: TimeUnit): Any? = throw ExecutionException(cause)
}
