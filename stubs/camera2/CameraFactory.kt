// Stand-in for CameraX camera2 internals (androidx.camera.camera2.internal, not served) under the names the camera2
// package gives them: the camera factory with the operating mode, and Camera2Camera's session control.
package camera2

import cameraimpl.CameraInfoInternal
import cameraimpl.CameraInternal
import cameraimpl.CameraRepository

/** Camera2CameraFactory: the operating mode (0 unspecified, 1 single, 2 concurrent) over its camera repository. */
class CameraFactory(@JvmField var cameraRepository: CameraRepository?) {
    @JvmField val lock = Any()
    @JvmField var operatingMode = 0
    @JvmField var concurrent = false
}

/** Camera2CameraImpl: a camera whose capture-session control can be turned off (concurrent mode). */
class Camera2Camera(info: CameraInfoInternal) : CameraInternal(info) {
    @JvmField val sessionControl = SessionControl()

    class SessionControl {
        @JvmField val lock = Any()
        @JvmField var enabled = true
    }
}
