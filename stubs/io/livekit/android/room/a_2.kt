// Stand-in for LiveKit's RTCEngine (io.livekit.android.room.RTCEngine, not served) under its R8 name, with the fields
// the tree's copies read by their R8 names: the publisher transport, the engine's current session, its connection
// state and the job of a reconnect under way.
package io.livekit.android.room

import app.call.ConnectionState
import app.call.RegionFetcher
import kotlinx.coroutines.Job

class a_2(
    /** The publisher transport (PeerConnectionTransport). */
    @JvmField val i: RegionFetcher,
) {
    /** The session the engine is in now; work scheduled for an older one is stale. */
    @JvmField @Volatile var u: Any? = null

    /** The job of a reconnect under way, if any. */
    @JvmField @Volatile var h: Job? = null

    @Volatile
    private var state = ConnectionState.DISCONNECTED

    /** R8 name of getConnectionState. */
    fun k(): ConnectionState = state

    fun setConnectionState(value: ConnectionState) {
        state = value
    }
}
