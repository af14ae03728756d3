package app.events

import app.call.RoomEngine
import app.media.options.TrackSource

/** A live voice chat's room and the events it reports; the voice chat's pieces meet through it. */
class CallEventBus {
    /** The room the voice chat connects; set once it is built. */
    var engine: RoomEngine? = null

    /** Joins the room at [url] with [token]; the microphone is published only when [talk] is set. */
    suspend fun connect(url: String, token: String, talk: Boolean) {
        val room = checkNotNull(engine)
        room.connect(url, token)
        if (talk) check(room.localParticipant.setSourceEnabled(TrackSource.MICROPHONE, true, null))
    }
}
