// Stands in for CameraX's SurfaceRequest (CameraX is not served) under the name camera gives it: a producer's
// request for an input Surface of [size]. The processor answers with [attach] (provideSurface) and follows the
// request's transformation through [bind] (setTransformationInfoListener).
package camera

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

interface FrameSize {
    val size: Size

    /** The dual-camera processor's question: does this request feed the primary camera. */
    val isPrimary: Boolean

    /** The frames come as 10-bit HDR. */
    val is10BitHdr: Boolean

    fun bind(executor: Executor, listener: TransformationListener)

    /** clearTransformationInfoListener. */
    fun unbind()

    fun attach(surface: Surface, executor: Executor, callback: SurfaceResultListener)
}

/** SurfaceRequest.TransformationInfo: how the camera's frames reach the request. */
class TransformationInfo(val rotationDegrees: Int, val hasCameraTransform: Boolean)

fun interface TransformationListener {
    fun onTransformationInfoUpdate(info: TransformationInfo)
}

/** Told, on the given executor, that the producer is done with a provided Surface (SurfaceRequest.Result). */
fun interface SurfaceResultListener {
    fun onSurfaceResult(resultCode: Int)
}
