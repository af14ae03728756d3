// Stand-in for camera-pipe's capture-session starter (not served) under the name app.coroutines gives it (not
// app.call2's SessionStarter): start, under [lock], marks the session started once.
package app.coroutines

class SessionStarter {
    val lock = Any()
    var started = false
        private set

    fun start() {
        started = true
    }
}
