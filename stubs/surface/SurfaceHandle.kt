// Stand-in for CameraX's DeferrableSurface (not served) under the name surface gives it: the future of its Surface.
package surface

import android.view.Surface
import com.google.common.util.concurrent.ListenableFuture

fun interface SurfaceHandle {
    fun surfaceFuture(): ListenableFuture<Surface>
}
