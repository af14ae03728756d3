package app.media2

import app.events.CallEventBus
import org.json.JSONObject

/** Connects the voice chat's room with the grant the server gave; the microphone is published only when [talk] is set. */
internal class SessionConnector(
    private val bus: CallEventBus,
    private val grant: JSONObject,
    private val talk: Boolean,
) {
    suspend fun connect() = bus.connect(grant.getString("url"), grant.getString("token"), talk)
}
