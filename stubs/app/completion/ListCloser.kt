// Stand-in for an R8-merged completion handler (kind 27) under the name app.completion gives it: when the surface
// setup ends, however it ends, the surfaces' use counts go down again.
package app.completion

import app.session.SessionSurface
import app.surfaces.Closeables

class ListCloser(val surfaces: List<SessionSurface>, val kind: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = Closeables.decrementAll(surfaces)
}
