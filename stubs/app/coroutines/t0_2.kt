// Stand-in for camera-pipe's CameraMetadata (not served) under the R8 name app.coroutines gives it: c(key) = get,
// the camera's characteristics by key (null where the camera has none).
package app.coroutines

import android.hardware.camera2.CameraCharacteristics

class t0_2(private val values: Map<CameraCharacteristics.Key<*>, Any?> = emptyMap()) {
    @Suppress("UNCHECKED_CAST")
    fun <T> c(key: CameraCharacteristics.Key<T>): T? = values[key] as T?
}
