/*
 * Starts the room join and the publication wait as concurrent children of the caller's scope,
 * sharing the session ref and sid. It then returns the publication wait's result, but only once
 * the join has finished.
 */
package app.session

import app.feature.FeatureExtra
import app.media.options.ConnectParams
import app.media.options.SessionInfo
import app.media.options.TrackSource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

public suspend fun CoroutineScope.runConnect(
    room: RoomSession,
    configRef: Ref.ObjectRef<ConnectConfig>,
    connParams: ConnectParams,
    target: Ref.ObjectRef<*>,
    session: Ref.ObjectRef<SessionInfo>,
    sid: String,
    flags: TrackSource,
    trackOptions: Ref.ObjectRef<TrackOptions>,
    featureExtra: FeatureExtra,
): Any? {
    val streamJob = launch {
        room.joinRoom(configRef, connParams, target, session, sid, flags, trackOptions)
    }
    val publishJob = async {
        awaitPublication(room, sid, session, connParams, featureExtra)
    }
    // Joining first means the result is returned only after joinRoom completes, even if
    // awaitPublication finished earlier.
    streamJob.join()
    return publishJob.await()
}
