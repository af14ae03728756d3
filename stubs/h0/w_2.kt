// Stands in for CameraX's CameraX (androidx.camera.core.CameraX) under its R8 name, over the generated cameras of the
// ProcessCameraProvider stand-in: a = its camera repository (c() = getCameras), g = its camera factory, whose f is
// the camera coordinator (s.d_2, which holds the camera operating mode).
package h0

import androidx.camera.core.Camera

class w_2(cameras: Collection<Camera>) {
    @JvmField val a = CameraRepository(cameras)
    @JvmField var g: CameraFactory? = CameraFactory(s.d_2())

    class CameraRepository(private val cameras: Collection<Camera>) {
        fun c(): LinkedHashSet<Camera> = LinkedHashSet(cameras)
    }

    class CameraFactory(@JvmField val f: Any)
}
