// Stands in for the close listener CameraX's surface processors give each output (CameraX is not served), under
// the name surfaces gives it: when the output's consumer asks it closed, the output is closed and its Surface
// taken off the renderer. Kind 2 is DefaultSurfaceProcessor's ([render.RenderSession]), 3 DualSurfaceProcessor's.
package surfaces

import camera.RenderResult
import dualrender.DualRenderSession
import listeners.ResultListener
import render.RenderSession
import render.RenderTarget

class KeyedSurfaceProvider(private val kind: Int, private val session: Any, private val target: RenderTarget) : ResultListener {
    override fun accept(result: RenderResult) {
        target.close()
        if (kind == 2) {
            val session = session as RenderSession
            session.outputSurfaces.remove(target)?.let { session.renderer.detach(it) }
        } else {
            val session = session as DualRenderSession
            session.outputSurfaces.remove(target)?.let { session.renderer.detach(it) }
        }
    }
}
