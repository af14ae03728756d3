// Stand-in for the R8-merged suspend lambda of LiveKit's Room (not served) that app.call.RoomEventHandler launches:
// kind 15 posts an engine event to the room's event flow, where its collectors get it.
package tasks

import app.call.RoomEngine
import events.EngineEvent
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class EventDispatchTask(
    private val room: RoomEngine,
    private val event: EngineEvent,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            15 -> room.post(event)
            else -> throw IllegalArgumentException("EventDispatchTask kind $kind")
        }
    }
}
