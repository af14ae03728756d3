/*
 * Polls a call's peer connection for stats while the scope is active and grades the link from loss
 * and round-trip time. It then moves an encoder tier toward that grade. Received and lost counters
 * from each snapshot are handed to the next stats request, tier changes are pushed to the call
 * session, and each sample is logged to a shared, bounded diagnostics list.
 */
package app.chat3

import app.call4.CallSharedState
import app.call4.PingSnap
import app.call4.StatsReportCallback
import app.call4.TaskRunner
import app.media2.ChatViewModel
import app.media2.ContinuationResumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.jvm.internal.Ref

internal class StatsCollector {
    suspend fun CoroutineScope.pollStats(path: ChatViewModel) {
        // Starts at tier 3, so the first sample can lower the tier at once but needs two better
        // samples in a row to reach 4.
        var encoderTier = 3
        var encoderPressureStreak = 0
        // These holders keep the counters across loop passes. They are read before each stats
        // request and replaced from its snapshot.
        val lastReceived = Ref.LongRef()
        val lastLost = Ref.LongRef()
        val hasPrev = Ref.BooleanRef()

        delay(1_600)
        while (isActive) {
            val cs = path.callSession
            if (cs == null) {
                // Without a session the loop waits 240 ms and retries, ending only once the call
                // state is idle.
                if (path.callState == "idle") break
                delay(240)
                continue
            }
            // Suspends until the stats callback resumes it. With no peer connection it resumes at
            // once with an empty snapshot that repeats the previous counters.
            val snapshot = suspendCancellableCoroutine<Any?> { cont ->
                val received = lastReceived.element
                val lost = lastLost.element
                val hadPrev = hasPrev.element
                val resumer = ContinuationResumer(cont, 0)
                val peer = cs.peerConnection
                if (peer == null) {
                    resumer.invoke(PingSnap(null, 0.0, received, lost, "unknown", null, null, null, "unknown"))
                } else {
                    peer.getStats(StatsReportCallback(received, lost, hadPrev, cs, resumer))
                }
            } as PingSnap
            hasPrev.element = true
            lastReceived.element = snapshot.recv
            lastLost.element = snapshot.lost

            // Grade 0 is the worst link (high loss or round-trip time), 4 the best.
            val rtt = snapshot.rttMs
            val loss = snapshot.loss
            val grade = when {
                loss >= 0.12 || (rtt != null && rtt >= 450.0) -> 0
                loss >= 0.06 || (rtt != null && rtt >= 280.0) -> 1
                loss >= 0.03 || (rtt != null && rtt >= 180.0) -> 2
                // A sample with no round-trip time and no loss lands in grade 3, not 4.
                loss >= 0.01 || (rtt != null && rtt >= 100.0) || (rtt == null && loss <= 0.0) -> 3
                else -> 4
            }
            // Step down at once; step up one tier only after two better samples in a row.
            val currentTier = encoderTier.coerceIn(0, 4)
            val (target, nextPressureStreak) = when {
                grade < currentTier -> grade to 0
                grade > currentTier ->
                    if (++encoderPressureStreak >= 2) ((currentTier + 1).coerceAtMost(4) to 0)
                    else (currentTier to encoderPressureStreak)
                else -> currentTier to 0
            }
            if (target != encoderTier) {
                val next = target
                // The new tier is applied through TaskRunner and is skipped if the session is
                // disposed, but encoderTier is still updated.
                if (!cs.disposed) TaskRunner.runAsync { cs.applyEncoderTier(next) }
            }
            encoderTier = target
            encoderPressureStreak = nextPressureStreak
            val nowMs = System.currentTimeMillis()
            val iceState = cs.state
            val cameraOpens = cs.pendingRequests.get()
            val cameraFreezes = cs.activeRequests.get()
            synchronized(CallSharedState.INSTANCE) {
                // Keeps at most 120 lines by dropping the oldest before appending, with access
                // guarded by the shared instance's lock.
                if (CallSharedState.diagnostics.size >= 120) CallSharedState.diagnostics.removeFirst()
                CallSharedState.diagnostics.addLast(
                    "utcMs=$nowMs rttMs=${snapshot.rttMs?.toInt()} lossPct=${(100 * snapshot.loss).toInt()}" +
                        " route=${snapshot.route} rxFps=${snapshot.receivedFps} txFps=${snapshot.sentFps}" +
                        " remoteFreezes=${snapshot.freezeCount} encoder=${snapshot.qualityLimit} tier=$encoderTier" +
                        " ice=$iceState cameraOpens=$cameraOpens cameraFreezes=$cameraFreezes"
                )
            }
            delay(2_000)
        }
    }
}
