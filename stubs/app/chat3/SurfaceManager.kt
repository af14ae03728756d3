// Stand-ins for camera-pipe's UseCaseSurfaceManager and a no-op completion handler (not served) under the names
// app.chat3 gives them: the surfaces' setup, stop and close, each at most once, under [lock], on the camera's
// threads; setupSurfaces gives each surface the stream it feeds when the configuration is valid.
package app.chat3

import app.camera.SessionAdapter
import app.session.SessionSurface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class SurfaceManager {
    val lock = Any()
    var setupDeferred: Deferred<Boolean>? = null
    var stopDeferred: Deferred<Unit>? = null
    var closeDeferred: Deferred<Unit>? = null
    val threads = Threads()
    val configured = LinkedHashMap<Any?, SessionSurface>()

    class Threads {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    /** The surfaces set on their streams; false when the configuration is invalid or a surface has no stream. */
    fun setupSurfaces(adapter: SessionAdapter, surfaces: List<SessionSurface>, streams: Map<Any?, Any?>): Boolean {
        if (!adapter.status.value.isValid()) return false
        synchronized(lock) {
            configured.clear()
            for (surface in surfaces) configured[streams[surface] ?: return false] = surface
        }
        return true
    }
}

class NoopCompletion private constructor() : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = Unit

    companion object {
        @JvmField
        val INSTANCE = NoopCompletion()
    }
}
