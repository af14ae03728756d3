package app.room.task

import app.call.RegionFetcher
import app.call.RoomEngine
import io.livekit.android.room.a_2
import kotlin.coroutines.resume
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import livekit.org.webrtc.RTCStatsReport

// The room's metrics: while the room runs, each second the stats of one side of the engine are read and sent on as
// a metrics batch. The primary action reads the publisher side, the secondary one the subscriber side.

internal suspend fun runPrimaryRoomAction(room: RoomEngine, engine: a_2) = collectMetrics(engine, true)

internal suspend fun runSecondaryRoomAction(room: RoomEngine, engine: a_2) = collectMetrics(engine, false)

private suspend fun collectMetrics(engine: a_2, publisher: Boolean) {
    while (currentCoroutineContext().isActive) {
        delay(1000)
        // A side with no transport yet has nothing to report this second.
        val transport: RegionFetcher = (if (publisher) engine.i else engine.subscriber) ?: continue
        if (transport.isClosed) continue
        val report = suspendCancellableCoroutine<RTCStatsReport> { cont ->
            transport.peerConnection.getStats { cont.resume(it) }
        }
        engine.sendMetrics(publisher, report)
    }
}
