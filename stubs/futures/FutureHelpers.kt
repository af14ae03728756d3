// Stand-ins for CameraX's Futures helpers (not served) under the names futures gives them, on concurrent-futures'
// ResolvableFuture (served): a future that cancelling does not pass on to its input, and the list of many futures'
// results (all must succeed, or the successful ones with null for the rest).
package futures

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

object FutureHelpers {
    fun <T> nonCancelling(input: ListenableFuture<T>): ListenableFuture<T> {
        val output = ResolvableFuture.create<T>()
        input.addListener({
            try {
                output.set(input.get())
            } catch (e: java.util.concurrent.ExecutionException) {
                output.setException(e.cause ?: e)
            } catch (e: Throwable) {
                output.setException(e)
            }
        }, Executor { it.run() })
        return output
    }
}

class CombinedFuture(
    private val inputs: ArrayList<out ListenableFuture<*>>,
    private val allMustSucceed: Boolean,
    executor: Executor,
) : ListenableFuture<List<Any?>> {
    private val result = ResolvableFuture.create<List<Any?>>()
    private val values = arrayOfNulls<Any?>(inputs.size)
    private var remaining = inputs.size

    init {
        if (inputs.isEmpty()) result.set(emptyList())
        inputs.forEachIndexed { index, input ->
            input.addListener({ settle(index, input) }, executor)
        }
    }

    private fun settle(index: Int, input: Future<*>) {
        try {
            values[index] = input.get()
        } catch (e: Throwable) {
            if (allMustSucceed) {
                result.setException((e as? java.util.concurrent.ExecutionException)?.cause ?: e)
                return
            }
        }
        val done = synchronized(this) { --remaining == 0 }
        if (done) result.set(values.toList())
    }

    override fun addListener(listener: Runnable, executor: Executor) = result.addListener(listener, executor)
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        inputs.forEach { it.cancel(mayInterruptIfRunning) }
        return result.cancel(mayInterruptIfRunning)
    }
    override fun isCancelled(): Boolean = result.isCancelled
    override fun isDone(): Boolean = result.isDone
    override fun get(): List<Any?> = result.get()
    override fun get(timeout: Long, unit: TimeUnit): List<Any?> = result.get(timeout, unit)
}
