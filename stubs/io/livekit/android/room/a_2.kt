// Stand-in for LiveKit's RTCEngine (io.livekit.android.room.RTCEngine, not served) under its R8 name, with the fields
// the tree's copies read by their R8 names: the publisher transport, the engine's current session, its connection
// state and the job of a reconnect under way; the subscriber transport and the last metrics batch of each side,
// which LiveKit sends to its media server (there is none here, so the engine keeps the latest).
package io.livekit.android.room

import app.call.ConnectionState
import app.call.RegionFetcher
import kotlinx.coroutines.Job
import livekit.org.webrtc.RTCStatsReport

class a_2(
    /** The publisher transport (PeerConnectionTransport). */
    @JvmField val i: RegionFetcher,
) {
    /** The session the engine is in now; work scheduled for an older one is stale. */
    @JvmField @Volatile var u: Any? = null

    /** The job of a reconnect under way, if any. */
    @JvmField @Volatile var h: Job? = null

    /** The subscriber transport, once the engine has one. */
    @JvmField @Volatile var subscriber: RegionFetcher? = null

    /** The last metrics batch sent from the publisher side (true) and the subscriber side (false). */
    val lastMetrics = java.util.concurrent.ConcurrentHashMap<Boolean, RTCStatsReport>()

    fun sendMetrics(publisher: Boolean, report: RTCStatsReport) {
        lastMetrics[publisher] = report
    }

    @Volatile
    private var state = ConnectionState.DISCONNECTED

    /** R8 name of getConnectionState. */
    fun k(): ConnectionState = state

    fun setConnectionState(value: ConnectionState) {
        state = value
    }
}
