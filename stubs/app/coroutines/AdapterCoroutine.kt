// Stand-in for an R8-merged camera-pipe suspend lambda (kind 17) under the name app.coroutines gives it: a surface
// found closed while setting up is reported to the session configuration, which turns invalid.
package app.coroutines

import app.camera.SessionAdapter
import app.session.SurfaceClosedException
import kotlinx.coroutines.CoroutineScope

class AdapterCoroutine(
    val adapter: SessionAdapter,
    val error: SurfaceClosedException,
    completion: Any?,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = adapter.reportSurfaceInvalid(error)
}
