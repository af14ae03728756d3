package app.dispatch

import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport

/**
 * A call session's stats answer (kind 16, runLevelPolling's): the level of the microphone it sends, the audio
 * media source's audioLevel (0 when the report has none), handed to [target].
 */
class TaskDispatcher(val kind: Int, val session: Any?, val target: Any?) : RTCStatsCollectorCallback {
    @Suppress("UNCHECKED_CAST")
    override fun onStatsDelivered(report: RTCStatsReport) {
        val source = report.statsMap.values.firstOrNull { it.type == "media-source" && it.members["kind"] == "audio" }
        (target as (Any?) -> Unit).invoke((source?.members?.get("audioLevel") as? Number)?.toFloat() ?: 0f)
    }
}
