/*
 * One FlowCollector whose kind picks one of four handlers for each emitted value, with target,
 * context and payload cast to different types per kind. Kind 0 sends a track feature update for
 * the session's sid, kind 1 keeps an event stack and launches an action for its newest entry, kind
 * 2 sets a boolean state from a transition predicate, and any other kind refreshes a near-end
 * flag. The casts are unchecked, so a kind paired with the wrong arguments throws
 * ClassCastException on emit.
 */
package app.session

import app.call.AppActionCoroutine
import app.dispatch.ActionContext
import app.events.AppEvent
import app.events.Attach
import app.events.Detach
import app.events.Dispose
import app.events.Header
import app.events.Message
import app.events.SinkRegistry
import app.events.SinkRemoval
import app.feature.ClientRequest
import app.feature.LocalTrackUpdate
import app.feature.TrackFlag
import app.media.options.SessionInfo
import app.media2.isNearEnd
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

public class RoomFlowCollector(
    public val target: Any?,
    public val context: Any?,
    public val payload: Any?,
    public val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                value as Set<TrackFlag>
                val engine = (target as RoomSession).engine
                // The sid is read from the ref on each emission, so a session replaced later is
                // picked up.
                val sid = (context as Ref.ObjectRef<SessionInfo>).element.sid
                val opts = payload as TrackOptions
                val extra = mutableSetOf<TrackFlag>()
                if (!opts.dtx) extra.add(TrackFlag.TF_NO_DTX)  // NO_DTX
                if (opts.preconnectBuffer) extra.add(TrackFlag.TF_PRECONNECT_BUFFER)  // PRECONNECT_BUFFER
                // Set union, so duplicates collapse: value {A} with dtx false and preconnectBuffer
                // true gives {A, TF_NO_DTX, TF_PRECONNECT_BUFFER}.
                val flags = value + extra
                val q = ClientRequest.newBuilder()
                    .setTrackUpdate(
                        LocalTrackUpdate.newBuilder().setTrackSid(sid).addAllFeatures(flags).build()
                    )
                    .build()
                engine.a.sendRequest(q)
            }
            1 -> {
                value as AppEvent
                val cfg = target as ArrayList<AppEvent>
                // Header, SinkRegistry and Message push themselves, while the other four remove
                // their origin's first equal entry and change nothing if it is absent.
                when (value) {
                    is Header -> cfg.add(value)
                    is Attach -> cfg.remove(value.origin)
                    is SinkRegistry -> cfg.add(value)
                    is SinkRemoval -> cfg.remove(value.origin)
                    is Message -> cfg.add(value)
                    is Detach -> cfg.remove(value.origin)
                    is Dispose -> cfg.remove(value.origin)
                }
                // Null when the list is empty, and the action is still launched with null.
                val last = cfg.lastOrNull()
                val scope = context as CoroutineScope
                val factory = payload as ActionContext
                scope.launch {
                    AppActionCoroutine(factory, last)
                }
            }
            2 -> {
                val enabled = value as Boolean
                val ts = context as Transition<*>
                (target as MutableState<Boolean>).value = if (enabled) {
                    // The predicate is read from state on every emission, so the latest lambda is
                    // used.
                    val predicate = (payload as MutableState<*>).value as (Any?, Any?) -> Any?
                    predicate.invoke(ts.currentState, ts.targetState) as Boolean
                } else false
            }
            else -> {
                val isPrior = value as Boolean
                val listState = context as LazyListState
                val flag = target as Ref.BooleanRef
                // Acts only on a true-to-false change, so true then false triggers and false then
                // false does not.
                if (flag.element && !isPrior) {
                    val message = payload as MutableState<Boolean>
                    val h = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                    var catId: Int? = null
                    // With no visible items, catId stays null when passed to isNearEnd.
                    if (h != null) catId = h.index
                    val checkbox = isNearEnd(listState.layoutInfo.totalItemsCount, catId)
                    message.value = checkbox
                }
                // Kept for comparison with the next emission.
                flag.element = isPrior
            }
        }
    }
}
