package app.call4

import app.media2.ContinuationResumer
import kotlin.jvm.internal.Ref

class StatsReportTask(
    val call: WebRtcCallSession,
    val callback: ContinuationResumer,
    val rtt: Ref.ObjectRef<Double?>,
    val timestampMs: Double,
    val packetsLost: Ref.IntRef,
    val jitter: Ref.IntRef,
    val frameCount: Ref.ObjectRef<String?>,
    val bitrate: Ref.ObjectRef<Double?>,
    val audioLevel: Ref.ObjectRef<Double?>,
    val timestamp: Ref.ObjectRef<Long?>,
    val trackId: Ref.ObjectRef<String?>
) : Runnable {
    /**
     * The Ref cells are read when this runs, not at construction, so later writes are included.
     * Nothing is reported after the call is disposed.
     */
    override fun run() {
        if (call.disposed) return
        callback.invoke(
            PingSnap(
                rtt.element,
                timestampMs,
                packetsLost.element,
                jitter.element,
                frameCount.element,
                bitrate.element,
                audioLevel.element,
                timestamp.element,
                trackId.element
            )
        )
    }
}
