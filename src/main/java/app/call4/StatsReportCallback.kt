/*
 * Turns one WebRTC stats report into call-quality figures: round-trip time in milliseconds,
 * packet-loss ratio since a baseline, whether the path is relay or direct, video frame rates,
 * freeze count and the sender's quality limit. It first finds the selected candidate pair, then
 * scans every stats entry. The results go to the session's main handler as a StatsReportTask that
 * carries the listener.
 */
package app.call4

import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport
import app.media2.ContinuationResumer

class StatsReportCallback(val basePacketsReceived: Long, val basePacketsLost: Long, val lossEnabled: Boolean, val session: WebRtcCallSession, val listener: ContinuationResumer) : RTCStatsCollectorCallback {
    override fun onStatsDelivered(report: RTCStatsReport) {
        var rttMs: Double? = null
        var packetsReceivedTotal = 0L
        var packetsLostTotal = 0L
        var networkType: String? = "unknown"
        var videoFpsReceived: Double? = null
        var videoFpsSent: Double? = null
        var freezeCountTotal: Long? = null
        var qualityLimitation: String? = "unknown"
        val selectedPairId = report.statsMap.values.firstOrNull { stat -> stat.type == "transport" && stat.members["selectedCandidatePairId"] != null }?.members?.get("selectedCandidatePairId")?.toString()
        // The pair named by a transport's selectedCandidatePairId is preferred. If that id is
        // absent or unknown, the first candidate pair that both succeeded and was nominated is
        // used instead.
        val selectedPair = report.statsMap.get(selectedPairId) ?: report.statsMap.values.firstOrNull { stat -> stat.type == "candidate-pair" && stat.members["state"] == "succeeded" && stat.members["nominated"] == true }
        if (selectedPair != null) {
            val rtt = selectedPair.members["currentRoundTripTime"] as? Number
            // Stats give seconds, so 0.045 becomes 45.0 ms.
            rttMs = rtt?.let { it.toDouble() * 1000.0 }
            val localCandidate = (report.statsMap.get(selectedPair.members["localCandidateId"]?.toString())?.members?.get("candidateType"))
            val remoteCandidate = (report.statsMap.get(selectedPair.members["remoteCandidateId"]?.toString())?.members?.get("candidateType"))
            networkType = when {
                // Relay wins if either end used a relay candidate. Direct needs both candidate
                // types known; otherwise the type stays unknown.
                localCandidate == "relay" || remoteCandidate == "relay" -> "relay"
                localCandidate != null && remoteCandidate != null -> "direct"
                else -> "unknown"
            }
        }
        report.statsMap.values.forEach { stat ->
            val stats = stat.members
            when (stat.type) {
                "inbound-rtp" -> {
                    // Packet counts add up across every inbound stream, audio and video. Frame
                    // rate and freeze count come from whichever video inbound entry is seen last.
                    packetsReceivedTotal += (stats["packetsReceived"] as? Number)?.toLong() ?: 0L
                    packetsLostTotal += (stats["packetsLost"] as? Number)?.toLong() ?: 0L
                    if ((stats["kind"] ?: stats["mediaType"]) == "video") {
                        videoFpsReceived = (stats["framesPerSecond"] as? Number)?.toDouble()
                        freezeCountTotal = (stats["freezeCount"] as? Number)?.toLong()
                    }
                }
                "outbound-rtp" -> if ((stats["kind"] ?: stats["mediaType"]) == "video") {
                    videoFpsSent = (stats["framesPerSecond"] as? Number)?.toDouble()
                    qualityLimitation = stats["qualityLimitationReason"]?.toString()?.takeIf { it in listOf("none", "cpu", "bandwidth", "other") } ?: "unknown"
                }
                "remote-inbound-rtp" -> (stats["roundTripTime"] as? Number)?.toDouble()?.let { if (rttMs == null) rttMs = it * 1000.0 }
                "candidate-pair" -> if (stats["state"]?.toString() == "succeeded" && stat.id == selectedPair?.id) (stats["currentRoundTripTime"] as? Number)?.toDouble()?.let { rttMs = it * 1000.0 }
            }
        }
        val lossRatio = if (lossEnabled) {
            // Deltas from the baseline are clamped at zero. For example, a base of 100 received
            // and 2 lost, with totals of 190 and 12, gives 90 and 10, so the ratio is 10/100 =
            // 0.1.
            val packetsReceived = (packetsReceivedTotal - basePacketsReceived).coerceAtLeast(0L)
            val packetsLost = (packetsLostTotal - basePacketsLost).coerceAtLeast(0L)
            val total = packetsReceived + packetsLost
            // Fewer than 4 packets since the baseline count as no loss, which avoids large ratios
            // from tiny samples.
            if (total < 4L) 0.0 else packetsLost.toDouble() / total
        } else {
            0.0
        }
        // Raw totals are posted alongside the ratio rather than the deltas.
        session.mainHandler.post(StatsReportTask(session, listener, rttMs, lossRatio, packetsReceivedTotal, packetsLostTotal, networkType, videoFpsReceived, videoFpsSent, freezeCountTotal, qualityLimitation))
    }
}
