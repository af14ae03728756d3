// Stand-in for datatransport's CCT LogResponse parser and LogRequest (not served) under the names protocol gives
// them: the response's next_request_wait_millis (0 when absent), and the batch of events a request carries.
package protocol

import java.io.BufferedReader

class LogResponse(@JvmField val waitMillis: Long)

object ResponseParser {
    private val waitPattern = Regex("\"next_request_wait_millis\"\\s*:\\s*\"?(\\d+)\"?")

    @JvmStatic
    fun parse(reader: BufferedReader): LogResponse {
        val body = reader.readText()
        return LogResponse(waitPattern.find(body)?.groupValues?.get(1)?.toLongOrNull() ?: 0L)
    }
}

/** The events a request sends, as a map the JSON writer writes. */
class LogRequest(@JvmField val logRequest: List<Map<String, Any?>>) : AbstractMap<String, Any?>() {
    override val entries: Set<Map.Entry<String, Any?>>
        get() = mapOf<String, Any?>("logRequest" to logRequest).entries
}
