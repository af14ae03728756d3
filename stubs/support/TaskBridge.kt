// Stands in for kotlinx-coroutines-play-services' Deferred.asTask completion handler (an R8 lambda of TasksKt) under
// the name support.CallbackAdapter imports: a cancelled deferred cancels the task's token, otherwise the task gets the
// deferred's value or its failure.
package support

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

object TaskBridge {
    @OptIn(ExperimentalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST")
    fun a(cancellation: CancellationTokenSource, deferred: Deferred<*>, source: TaskCompletionSource<*>, cause: Throwable?) {
        if (cause is CancellationException) {
            cancellation.cancel()
            return
        }
        val failure = deferred.getCompletionExceptionOrNull()
        if (failure == null) {
            (source as TaskCompletionSource<Any?>).setResult(deferred.getCompleted())
        } else {
            source.setException(failure as? Exception ?: RuntimeExecutionException(failure))
        }
    }
}
