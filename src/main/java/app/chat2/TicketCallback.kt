package app.chat2

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

/**
 * Answer to POST /v1/ws/ticket: with a ticket the socket opens with it; without one (an error, a
 * reply with no ticket, no network) it opens at once with the token in the subprotocol header.
 * Both go through the socket's handler and are dropped when the generation is stale.
 */
class TicketCallback(private val generation: Long, private val socket: OutboxSyncSocket) : Callback {
    override fun onResponse(call: Call, response: Response) {
        val ticket = response.use {
            if (!it.isSuccessful) null
            else runCatching { JSONObject(it.body?.string().orEmpty()).optNonBlank("ticket") }.getOrNull()
        }
        if (ticket != null) {
            socket.schedule(generation, 0L, WebSocketTask(socket, generation, ticket))
        } else {
            socket.schedule(generation, 0L, CallbackTask(socket, 3, generation))
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // A call cancelled by disconnect belongs to an old generation and is dropped by schedule.
        socket.schedule(generation, 0L, CallbackTask(socket, 3, generation))
    }
}
