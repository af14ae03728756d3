package app.media2

import app.chat3.SessionCoroutine
import app.events.CallEventBus
import org.json.JSONObject

/** Connects the voice chat's room with the grant the server gave; the microphone is published only when [talk] is set. */
internal class SessionConnector(
    private val bus: CallEventBus,
    private val grant: JSONObject,
    private val talk: Boolean,
) {
    // The voice chat's connect is kind 2 of the R8-merged SessionCoroutine: "url" and "token" of the grant.
    suspend fun connect() = SessionCoroutine(2, talk, bus, grant).run()
}
