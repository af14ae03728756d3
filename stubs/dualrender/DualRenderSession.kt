// Stands in for CameraX's DualSurfaceProcessor (CameraX is not served) under the names dualrender gives it: the
// processor for two cameras, with one input texture each, drawing both to each output. It renders when the
// secondary texture has a frame.
package dualrender

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import camera.SurfaceResultListener
import gl.GlRenderer
import render.RenderTarget
import java.util.concurrent.Executor

/** DualOpenGlRenderer: a texture for each camera. */
interface DualRenderer : GlRenderer {
    val primaryTextureId: Int
    val secondaryTextureId: Int
}

abstract class DualRenderSession : SurfaceTexture.OnFrameAvailableListener {
    abstract val executor: Executor
    abstract val handler: Handler
    abstract val renderer: DualRenderer
    val outputSurfaces: MutableMap<RenderTarget, Surface> = LinkedHashMap()
    var inputSurfaceCount: Int = 0
    var primaryTexture: SurfaceTexture? = null
    var secondaryTexture: SurfaceTexture? = null
}

/** DualSurfaceProcessor's provideSurface result callback: the producer is done with an input Surface. */
class AttachCallback2(
    private val session: DualRenderSession,
    private val surfaceTexture: SurfaceTexture,
    private val surface: Surface,
) : SurfaceResultListener {
    override fun onSurfaceResult(resultCode: Int) {
        surfaceTexture.setOnFrameAvailableListener(null)
        surfaceTexture.release()
        surface.release()
        session.inputSurfaceCount--
    }
}
