/*
 * Debounces calls. Each invocation cancels the Deferred held in the shared ObjectRef and stores a
 * fresh async job for the new input, so only the latest input's job stays live.
 */
package app.cache

import app.coroutines.DelayedCall
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** Cancels the previously started call and starts a new delayed one for [invoke]'s input. */
class AsyncLaunchAction(
    val ref: Ref.ObjectRef<Deferred<*>?>,
    val scope: CoroutineScope,
    val delayMillis: Long,
    val block: Function2<Any?, Any?, Any?>
) : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        val value: Deferred<*>? = ref.element
        value?.cancel(cause = null)
        // The next invocation finds this job in ref and cancels it. Callers sharing one ref share
        // one pending job.
        ref.element =
            scope.async(block = DelayedCall(
                delayMillis,
                block,
                input,
                null
            ) as suspend CoroutineScope.() -> Any?)
        // The job's result is reachable only through ref.
        return Unit
    }
}
