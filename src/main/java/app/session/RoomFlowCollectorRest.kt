/*
 * Kind 1 of the R8-merged RoomFlowCollector, moved here whole: material-ripple's StateLayer tracking the hover,
 * focus and drag interactions it shows (ActionContext, AppActionCoroutine's animation: the library's internal
 * StateLayer, with no public form; the app.events interaction names found nowhere). RoomFlowCollector throws for
 * this kind; nothing constructs it.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

public class RoomFlowCollectorRest(
    public val target: Any?,
    public val context: Any?,
    public val payload: Any?,
    public val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            1 -> {
                value as AppEvent
                val cfg = target as ArrayList<AppEvent>
                // Attach, SinkRemoval, Detach and Dispose events remove the event they name
                // (origin) instead of being stored.
                when (value) {
                    is Header -> cfg.add(value)
                    is Attach -> cfg.remove(value.origin)
                    is SinkRegistry -> cfg.add(value)
                    is SinkRemoval -> cfg.remove(value.origin)
                    is Message -> cfg.add(value)
                    is Detach -> cfg.remove(value.origin)
                    is Dispose -> cfg.remove(value.origin)
                }
                // The newest entry still in the list is passed on, or null once every entry has
                // been removed.
                val last = cfg.lastOrNull()
                val scope = context as CoroutineScope
                val factory = payload as ActionContext
                // A new coroutine is launched for every event and never awaited, so emit returns
                // before it runs.
                scope.launch {
                    AppActionCoroutine(factory, last)
                }
            }
            else -> throw IllegalArgumentException("RoomFlowCollectorRest kind $kind")
        }
    }
}
