// Stands in for the onEach block of CameraX's camera-presence monitoring (an R8 suspend lambda under the name
// app.coroutines gives it), kind 20: each list of camera ids the flow sends becomes the source's data; the first
// one only if it differs from what the source already holds.
package app.coroutines

import capture.CameraMonitorBase
import kotlin.jvm.internal.Ref

class SuspendBlock(
    private val owner: Any?,
    private val state: Any?,
    private val completion: Any?,
    private val kind: Int,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        val monitor = owner as CameraMonitorBase
        val firstEmission = state as Ref.BooleanRef
        val ids = (value as List<*>).map { it as String }
        if (firstEmission.element) {
            firstEmission.element = false
            if (ids == monitor.currentIds) return
        }
        monitor.updateData(ids)
    }
}
