// Stand-ins for LiveKit's logging (LKLog, LoggingLevel) and a ListenableFuture await (kotlinx-coroutines-guava, not
// served) under the names util gives them.
package util

import android.util.Log
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * log writes at the matching Android priority, with OFF written as ERROR, and never checks
 * minLevel; await resumes with the future's result or its failure's cause.
 */
enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, OFF }

object LogSettings {
    @Volatile
    var minLevel = LogLevel.OFF
}

object CoreUtils {
    fun log(level: LogLevel, error: Throwable?, message: String) {
        Log.println(Log.VERBOSE + level.ordinal.coerceAtMost(4), "LiveKit", message + (error?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
    }

    suspend fun <T> await(future: ListenableFuture<T>): T = suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { future.cancel(false) }
        future.addListener({
            try {
                cont.resume(future.get())
            } catch (e: ExecutionException) {
                cont.resumeWithException(e.cause ?: e)
            } catch (e: Throwable) {
                cont.resumeWithException(e)
            }
        }, { it.run() })
    }
}
