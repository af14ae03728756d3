// Stands in for CameraX's LifecycleCameraProviderImpl under the R8 name app.coroutines gives it, over the
// ProcessCameraProvider stand-in: d = its CameraX, b = setCameraOperatingMode, c = bindToLifecycle with a use case
// group, e = configureInstanceInternal.
package app.coroutines

import androidx.camera.core.Camera
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner

class d2_2(@JvmField val kind: Int) {
    @JvmField var d: Any? = ProcessCameraProvider.instance.cameraX
    @JvmField var context: android.content.Context? = null

    /** configureInstanceInternal: the provider's CameraX and application context. */
    fun e(cameraX: Any?, context: android.content.Context) {
        d = cameraX
        this.context = context
    }

    companion object {
        @JvmStatic
        fun b(provider: d2_2, mode: Int) {
            val coordinator = (provider.d as h0.w_2).g!!.f as s.d_2
            synchronized(coordinator.b) { coordinator.e = mode }
        }

        @JvmStatic
        fun c(provider: d2_2, owner: LifecycleOwner, selector: h0.r_2, group: h0.q0_2): Camera =
            ProcessCameraProvider.instance.bindToLifecycle(owner, selector, *group.a.toTypedArray())
    }
}
