// Stand-in for androidx.concurrent's CallbackToFutureAdapter.getFuture (served) under the name completers gives it in
// app.dispatch.MultiTaskDispatcher, over the futures stand-in's resolver and completer.
package completers

import async.ListenableResult
import futures.ResultCompleter
import futures.ResultFuture
import futures.ResultListener

object FutureFactory {
    /** A future the resolver settles through the completer it is handed; a throwing resolver fails it. */
    @JvmStatic
    fun create(resolver: ResultListener): ListenableResult {
        val future = ResultFuture()
        try {
            resolver.runAndReport(ResultCompleter(future))
        } catch (e: Exception) {
            future.setException(e)
        }
        return future
    }
}
