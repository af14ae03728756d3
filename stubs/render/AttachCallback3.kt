// Stands in for CameraX DefaultSurfaceProcessor's provideSurface result callback (CameraX is not served) under the
// name render gives it: once the producer is done with the input Surface, the request's transformation listener
// is cleared and the Surface and its SurfaceTexture are released.
package render

import android.graphics.SurfaceTexture
import android.view.Surface
import camera.FrameSize
import camera.SurfaceResultListener

class AttachCallback3(
    private val session: RenderSession,
    private val request: FrameSize,
    private val surfaceTexture: SurfaceTexture,
    private val surface: Surface,
) : SurfaceResultListener {
    override fun onSurfaceResult(resultCode: Int) {
        request.unbind()
        surfaceTexture.setOnFrameAvailableListener(null)
        surfaceTexture.release()
        surface.release()
        session.inputSurfaceCount--
    }
}
