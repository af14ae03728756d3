// Stand-in for camera-pipe's CameraMetadata.isHardwareLevelLegacy (not served) under its R8 name: c(metadata) is
// true when the camera reports the LEGACY hardware level.
package a0

import android.hardware.camera2.CameraCharacteristics
import app.coroutines.t0_2

object t_2 {
    @JvmStatic
    fun c(metadata: Any?): Boolean =
        (metadata as t0_2).c(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) ==
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
}
