// Stands in for the onEach block of CameraX's camera-presence monitoring (an R8 suspend lambda under the name
// app.coroutines gives it), kind 20: each list of camera ids the flow sends becomes the source's data; the first
// one only if it differs from what the source already holds. Kind 5 is LiveKit's stats request (SwitchLambda opcode 2).
package app.coroutines

import capture.CameraMonitorBase
import kotlin.jvm.internal.Ref

class SuspendBlock(
    private val owner: Any?,
    private val state: Any?,
    private val completion: Any?,
    private val kind: Int,
) : suspend (Any?) -> Unit {
    private var extra: Any? = null

    /** Kind 5: LiveKit's RTCEngine.getStats(receiver, callback) run blocking: owner the engine, state the callback. */
    constructor(owner: Any?, state: Any?, extra: Any?, completion: Any?, kind: Int) : this(owner, state, completion, kind) {
        this.extra = extra
    }

    override suspend fun invoke(value: Any?) {
        if (kind == 5) {
            (owner as app.call.CallScope).getStats(
                extra as livekit.org.webrtc.RtpReceiver,
                state as livekit.org.webrtc.RTCStatsCollectorCallback,
            )
            return
        }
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
