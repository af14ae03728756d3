package app.call

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The group call grid's choice among its tiles, by participant id: the one pinned and the one shown full screen. */
class CallManager {
    var pinnedParticipantId by mutableStateOf<String?>(null)
        private set
    var fullscreenParticipantId by mutableStateOf<String?>(null)

    /** Pins [id], or lets it go when it is the one pinned. */
    fun togglePinnedParticipant(id: String) {
        pinnedParticipantId = if (pinnedParticipantId == id) null else id
    }
}
