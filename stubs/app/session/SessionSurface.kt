// Stand-ins for CameraX's DeferrableSurface and its SurfaceClosedException (not served) under the names app.session
// gives them: a surface counted while in use; a closed one can't be used again.
package app.session

class SessionSurface {
    var useCount = 0
        private set
    var closed = false
        private set

    @Synchronized
    fun incrementUseCount() {
        if (closed) throw SurfaceClosedException("DeferrableSurface already closed.", this)
        useCount++
    }

    @Synchronized
    fun decrementUseCount() {
        if (useCount > 0) useCount--
    }

    @Synchronized
    fun close() {
        closed = true
    }
}

class SurfaceClosedException(message: String, val surface: SessionSurface) : Exception(message)
