package app.events

import app.call.RoomEngine

/** A live voice chat's room and the events it reports; the voice chat's pieces meet through it. */
class CallEventBus {
    /** The room the voice chat connects; set once it is built. */
    var engine: RoomEngine? = null
}
