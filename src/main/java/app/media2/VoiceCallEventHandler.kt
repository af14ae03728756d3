package app.media2

import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.viewModelScope
import app.call.RoomEvent
import app.events.CallEventBus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Makes [bus]'s room the phone's voice chat in [chatId]; the room is left once the phone leaves that voice chat. */
internal class VoiceCallEventHandler(
    private val viewModel: ChatViewModel,
    private val bus: CallEventBus,
    private val chatId: String,
) {
    fun handle() {
        val engine = bus.engine ?: return
        viewModel.voiceChatId.value = chatId
        val speakers = StateFlowCollector(viewModel, 0)
        val events = viewModel.viewModelScope.launch {
            // A member who leaves the room no longer speaks.
            engine.events.collect { event ->
                if (event is RoomEvent.ParticipantDisconnected) speakers.emit(event.participant.identity().orEmpty() to false)
            }
        }
        viewModel.viewModelScope.launch {
            try {
                snapshotFlow { viewModel.voiceChatId.value }.first { it != chatId }
            } finally {
                events.cancel()
                engine.release()
            }
        }
    }
}
