package app.chat3

import app.events.CallEventBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import logging.Logger2
import org.json.JSONObject
import java.util.LinkedHashSet

/**
 * Coroutine body whose behaviour is selected by [kind]:
 * 0 waits for a list of jobs and optionally delays,
 * 1 awaits a request built from a set of items,
 * 2 connects using the "url" and "token" of a JSON object.
 */
class SessionCoroutine(
    private val kind: Int,
    private val delayEnabled: Boolean,
    private val source: Any,
    private val extra: Any?
) {

    suspend fun run(): Any? {
        when (kind) {
            // The delay starts only after every job has joined.
            0 -> {
                Logger2.log(3, "CXCP")
                (source as List<Job>).joinAll()
                Logger2.log(3, "CXCP")
                if (delayEnabled) {
                    Logger2.log(3, "CXCP")
                    (extra as Timer).delayFor(DefaultManager.delayMillis)
                    Logger2.log(3, "CXCP")
                }
                return Unit
            }

            1 -> {
                // Only this branch returns a real value, the awaited request result. The other
                // branches return Unit.
                return (source as SessionHolder).requester.requestAsync(extra as LinkedHashSet<Ping0>, delayEnabled)
                    .await()
            }

            else -> {
                // Any kind other than 0 or 1 lands here. getString throws JSONException if "url"
                // or "token" is missing, so connect is never reached.
                val remoteConfig = extra as JSONObject
                val url = remoteConfig.getString("url")
                val token = remoteConfig.getString("token")
                (source as CallEventBus).connect(url, token, delayEnabled)
                return Unit
            }
        }
    }
}
