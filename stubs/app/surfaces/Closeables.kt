// Stand-in for CameraX's DeferrableSurfaces helpers (not served) under the name app.surfaces gives them: every
// surface's use count raised, or none (a closed one undoes those raised and throws); and lowered again.
package app.surfaces

import app.session.SessionSurface
import app.session.SurfaceClosedException

object Closeables {
    fun incrementAll(surfaces: List<SessionSurface>) {
        val done = ArrayList<SessionSurface>()
        try {
            for (surface in surfaces) {
                surface.incrementUseCount()
                done.add(surface)
            }
        } catch (e: SurfaceClosedException) {
            done.forEach { it.decrementUseCount() }
            throw e
        }
    }

    fun decrementAll(surfaces: List<SessionSurface>) = surfaces.forEach { it.decrementUseCount() }
}
