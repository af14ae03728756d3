// Stand-in for LiveKit's io.livekit.android.room.ConnectionState (not served), under the name the tree gives it.
package app.call

enum class ConnectionState { CONNECTING, CONNECTED, DISCONNECTED, RECONNECTING, RESUMING }
