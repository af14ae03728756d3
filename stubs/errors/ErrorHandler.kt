// Stands in for the catch block of CameraX's camera-presence monitoring (an R8 suspend lambda under the name
// errors gives it): an upstream error becomes the source's error instead of failing the collection.
package errors

import capture.CameraMonitorBase
import kotlinx.coroutines.flow.FlowCollector

class ErrorHandler(private val owner: Any?, private val completion: Any?) : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
        (owner as CameraMonitorBase).updateError(error)
    }
}
