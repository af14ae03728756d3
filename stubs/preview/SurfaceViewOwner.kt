// Stand-in for CameraX camera-view's SurfaceViewImplementation (androidx.camera.view, not served) under the name
// preview gives it: its SurfaceView, and the surface callback that serves one surface request at a time.
package preview

import android.util.Size
import android.view.SurfaceView
import camera.SurfaceRequest

class SurfaceViewOwner(@JvmField val surfaceView: SurfaceView) {
    @JvmField val surfaceCallback = SurfaceCallback(this)

    /** SurfaceRequestCallback. */
    class SurfaceCallback(@JvmField val owner: SurfaceViewOwner) {
        @JvmField var surfaceRequest: SurfaceRequest? = null
        @JvmField var listener: Any? = null
        @JvmField var targetSize: Size? = null
        @JvmField var currentSize: Size? = null
        @JvmField var surfaceProvided = false
        @JvmField var surfaceDestroyed = false

        /** Refuses a request not yet served. */
        fun cancelPendingRequest() {
            val request = surfaceRequest ?: return
            if (!surfaceProvided) request.willNotProvideSurface()
            surfaceRequest = null
        }

        /** Gives the request the view's surface when it is there at the size asked for. */
        fun tryToComplete(): Boolean {
            val request = surfaceRequest ?: return false
            val surface = owner.surfaceView.holder.surface
            if (surfaceProvided || targetSize == null || targetSize != currentSize || surface == null || !surface.isValid) return false
            request.provideSurface(surface)
            surfaceProvided = true
            return true
        }
    }
}
