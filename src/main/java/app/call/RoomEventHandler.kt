/*
 * Engine events are handed to an EventDispatchTask launched on the engine's scope without waiting
 * for it, and a participant lookup returns its clientProtocol, or 0 for unknown ids.
 */
package app.call

import app.session.ParticipantId
import events.EngineEvent
import kotlinx.coroutines.launch
import tasks.EventDispatchTask

internal fun RoomEngine.handleEngineEvent(event: EngineEvent) {
    coroutineScope.launch(block = EventDispatchTask(this, event, null, 15))
}

internal fun RoomEngine.monitorParticipant(participantId: ParticipantId): Int =
    remoteParticipants[participantId]?.clientProtocol ?: 0
