// Stand-in for CameraX's CameraIdentifier / LifecycleCameraRepository key helpers (not served) under the name
// camerakeys gives them: a camera's key is its id with the config's id.
package camerakeys

import cameraimpl.AdapterCameraInfo

object CameraKeys {
    data class CameraKey(val cameraId: String, val secondaryCameraId: String?, val configId: Any?)

    @JvmStatic
    fun forCameraId(cameraId: String, secondaryCameraId: String?, configId: Any?): CameraKey =
        CameraKey(cameraId, secondaryCameraId, configId)

    @JvmStatic
    fun forCameraInfo(info: AdapterCameraInfo, secondaryInfo: AdapterCameraInfo?): CameraKey =
        CameraKey(info.getCameraId(), secondaryInfo?.getCameraId(), info.config.configId)
}
