// Stand-in for a camera-pipe session's status listener entry (not served) under the name app.camera gives it: the
// listener told of the session's status under its key.
package app.camera

class SurfaceEntry(private val entryKey: Any, val listener: Listener) {
    fun key(): Any = entryKey

    fun interface Listener {
        fun onStatus(key: Any, status: app.core.Status2)
    }
}
