// Stands in for R8-merged lambdas of LiveKit's Room (not served), under the names app.call gives them: kind 2 of the
// engine-scope task is the metrics collection (collectMetrics: the publisher and the subscriber side, each in its own
// child), kind 1 of the flow collector hands an event of the local participant's event hub on to the room's events.
package app.call

import app.room.task.RoomActionContinuation
import events.EngineEvent
import io.livekit.android.room.a_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class EngineScopeTask(
    private val room: RoomEngine,
    private val engine: a_2?,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            2 -> {
                // An engine not made yet has no transports to measure.
                val engine = engine ?: return
                scope.launch { RoomActionContinuation(0, room, engine).invoke() }
                scope.launch { RoomActionContinuation(1, room, engine).invoke() }
            }
            else -> throw IllegalArgumentException("EngineScopeTask kind $kind")
        }
    }
}

class EngineFlowCollector(private val room: RoomEngine, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            1 -> room.post(value as EngineEvent)
            else -> throw IllegalArgumentException("EngineFlowCollector kind $kind")
        }
    }
}

/** LiveKit's BroadcastEventBus of the local participant: [source]'s flow carries its events. */
class EventHub {
    val source = Source()

    class Source {
        val flow = MutableSharedFlow<EngineEvent>(extraBufferCapacity = 64)
    }
}
