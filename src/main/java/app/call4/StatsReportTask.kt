/*
 * Carries one statistics snapshot and, when run, hands it to the callback as a PingSnap,
 * substituting "unknown" for a missing frame count or track id. The disposed check happens at run
 * time, so a task posted before disposal but run after it reports nothing.
 */
package app.call4

import app.media2.ContinuationResumer

class StatsReportTask(
    val call: WebRtcCallSession,
    val callback: ContinuationResumer,
    val rtt: Double?,
    val timestampMs: Double,
    val packetsLost: Long,
    val jitter: Long,
    val frameCount: String?,
    val bitrate: Double?,
    val audioLevel: Double?,
    val timestamp: Long?,
    val trackId: String?
) : Runnable {
    /**
     * Nothing is reported after the call is disposed.
     */
    override fun run() {
        if (call.disposed) return
        callback.invoke(
            PingSnap(
                rtt,
                timestampMs,
                packetsLost,
                jitter,
                frameCount ?: "unknown",
                bitrate,
                audioLevel,
                timestamp,
                trackId ?: "unknown"
            )
        )
    }
}
