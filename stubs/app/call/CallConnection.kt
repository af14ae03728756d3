// Stands in for LiveKit's signal client (io.livekit.android.room.SignalClient, not served) under the name app.call
// gives it: the ping interval the server asked for and the WebSocket it is connected over (null until it connects).
package app.call

import okhttp3.WebSocket

class CallConnection(val pingInterval: Long) {
    @Volatile var socket: WebSocket? = null
}
