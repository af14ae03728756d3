package chat

import org.json.JSONObject

/** Takes every frame that arrives on the current chat socket. */
fun interface SessionStore {
    fun invoke(frame: JSONObject)
}
