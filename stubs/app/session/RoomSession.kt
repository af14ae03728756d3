// Stand-in for LiveKit's LocalParticipant publishing side (not served), under the names app.session gives it: a
// track is published by joining it to the room while its publication is awaited (runConnect), and its audio
// features are then told to the signal server through the engine's signal client (RoomFlowCollector kind 0).
// The rooms of this JVM meet without a signal server (app.call.RoomEngine), so nothing here implements these.
package app.session

import app.feature.ClientRequest
import app.feature.FeatureExtra
import app.media.options.ConnectParams
import app.media.options.SessionInfo
import app.media.options.TrackSource
import kotlin.jvm.internal.Ref

interface RoomSession {
    val engine: SignalEngine

    /** Adds the track [sid] of [source] to the room; [session] gets its track info once the server has it. */
    suspend fun joinRoom(
        config: Ref.ObjectRef<ConnectConfig>,
        params: ConnectParams,
        target: Ref.ObjectRef<*>,
        session: Ref.ObjectRef<SessionInfo>,
        sid: String,
        source: TrackSource,
        options: Ref.ObjectRef<TrackOptions>,
    )

    /** Waits until the track [sid] is published, and gives its publication. */
    suspend fun awaitPublication(sid: String, session: Ref.ObjectRef<SessionInfo>, params: ConnectParams, extra: FeatureExtra): Any?
}

suspend fun awaitPublication(
    room: RoomSession,
    sid: String,
    session: Ref.ObjectRef<SessionInfo>,
    params: ConnectParams,
    extra: FeatureExtra,
): Any? = room.awaitPublication(sid, session, params, extra)

/** LiveKit's RTCEngine as far as the callers go: [a] is its signal client. */
interface SignalEngine {
    val a: SignalClient
}

/** LiveKit's SignalClient: sends a request to the signal server. */
interface SignalClient {
    fun sendRequest(request: ClientRequest)
}

/** How the join of a track is set up (LiveKit's AddTrackRequest settings); the callers only pass it on. */
class ConnectConfig

/** LiveKit's AudioTrackPublishOptions: DTX on by default, the pre-connect buffer off. */
class TrackOptions(val dtx: Boolean = true, val preconnectBuffer: Boolean = false)
