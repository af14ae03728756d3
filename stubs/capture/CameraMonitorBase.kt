// Stands in for CameraX's AbstractCameraPresenceSource under the name the code gives it: the camera ids last known
// (starting from the ids it is built with), createFlow (fetchData: the ids now), start (startMonitoring), and
// updateData/updateError, which the monitoring flow calls.
package capture

import com.google.common.util.concurrent.ListenableFuture

abstract class CameraMonitorBase(initialIds: List<String>) {
    @Volatile var currentIds: List<String> = initialIds
        private set
    @Volatile var lastError: Throwable? = null
        private set

    abstract fun createFlow(): ListenableFuture<Any?>

    abstract fun start()

    fun updateData(ids: List<String>) {
        lastError = null
        currentIds = ids
    }

    fun updateError(error: Throwable) {
        lastError = error
    }
}
