// Stand-in for androidx.concurrent's CallbackToFutureAdapter (served; its Completer cannot be built outside it) under
// the names futures gives it in app.dispatch.MultiTaskDispatcher: a resolver is told its completer
// (runAndReport), and the completer settles the future it came with. addListener is the completer's cancellation
// listener: it runs when the future is cancelled.
package futures

import androidx.concurrent.futures.AbstractResolvableFuture
import async.ListenableResult
import java.util.concurrent.Executor

/** CallbackToFutureAdapter.Resolver: attaches the completer and returns a description. */
interface ResultListener {
    fun runAndReport(completer: ResultCompleter): Any?
}

/** A future settled from outside, by its completer. */
class ResultFuture : AbstractResolvableFuture<Any?>(), ListenableResult {
    public override fun set(value: Any?): Boolean = super.set(value)

    public override fun setException(throwable: Throwable): Boolean = super.setException(throwable)
}

class ResultCompleter(@JvmField val future: ResultFuture) {
    fun set(value: Any?): Boolean = future.set(value)

    fun setException(t: Throwable): Boolean = future.setException(t)

    /** set and setException under the names app.media.DispatchTask calls. */
    fun succeed(value: Any?): Boolean = set(value)

    fun fail(t: Throwable): Boolean = setException(t)

    fun setCancelled(): Boolean = future.cancel(true)

    /** addCancellationListener: [listener] runs on [executor] when the future is cancelled. */
    fun addListener(listener: Runnable, executor: Executor) {
        future.addListener({ if (future.isCancelled) listener.run() }, executor)
    }
}
