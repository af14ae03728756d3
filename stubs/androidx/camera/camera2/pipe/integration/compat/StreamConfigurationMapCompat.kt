// Stand-in for camera-pipe integration's StreamConfigurationMapCompat (not served): b(format) = getOutputSizes,
// the camera's output sizes for an image format (null where the camera has no map or none for that format).
package androidx.camera.camera2.pipe.integration.compat

import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Size

class StreamConfigurationMapCompat(private val map: StreamConfigurationMap?) {
    fun b(format: Int): Array<Size>? = map?.getOutputSizes(format)
}
