/*
 * Forwards OkHttp WebSocket callbacks to socketClient as scheduled tasks, each tagged with the
 * constructor's sessionId and passed 0L as the second argument. Open and close both schedule a
 * SocketCallbackTask, open with 1 and close with 0. Incoming text becomes an IncomingFrameHandler
 * and a failure becomes a WebSocketTask. Binary frames are decoded as UTF-8 and go through the
 * text path, while the closing handshake is answered on the socket itself.
 */
package app.chat2

import okio.ByteString
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

class ChatSocketListener(
    private val socketClient: OutboxSyncSocket,
    private val sessionId: Long,
) : WebSocketListener() {
    override fun onOpen(
        webSocket: WebSocket,
        response: Response,
    ) {
        socketClient.schedule(sessionId, 0L, SocketCallbackTask(socketClient, webSocket, sessionId, 1))
    }

    override fun onMessage(
        webSocket: WebSocket,
        bytes: ByteString,
    ) {
        onMessage(webSocket, bytes.utf8())
    }

    override fun onMessage(
        webSocket: WebSocket,
        text: String,
    ) {
        // Frames longer than 4,194,304 chars (4 × 1024 × 1024) are dropped silently.
        if (text.length > 4_194_304) return
        // Text that does not parse as a JSON object is also dropped, and nothing is scheduled for
        // it.
        val frame = runCatching { JSONObject(text) }.getOrNull() ?: return
        socketClient.schedule(sessionId, 0L, IncomingFrameHandler(socketClient, webSocket, sessionId, frame))
    }

    override fun onFailure(
        webSocket: WebSocket,
        t: Throwable,
        response: Response?,
    ) {
        socketClient.schedule(sessionId, 0L, WebSocketTask(socketClient, webSocket, sessionId))
    }

    override fun onClosing(
        webSocket: WebSocket,
        code: Int,
        reason: String,
    ) {
        // This echoes the peer's close code to finish the close handshake, with no reason text.
        // When the peer sent no code (reported as 1005), a normal close (1000) is sent instead.
        webSocket.close(if (code == 1005) 1000 else code, null)
    }

    override fun onClosed(
        webSocket: WebSocket,
        code: Int,
        reason: String,
    ) {
        socketClient.schedule(sessionId, 0L, SocketCallbackTask(socketClient, webSocket, sessionId, 0))
    }
}
