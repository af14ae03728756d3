// Stands in for camera-pipe's DeviceQuirks under the name the code gives it: the quirks that apply to this device;
// the host is no device camera-pipe lists, so none.
package app.camera2

import androidx.camera.core.impl.Quirk
import androidx.camera.core.impl.Quirks

object Camera2Quirks {
    private val quirks = Quirks(emptyList())

    @JvmStatic fun <T : Quirk> get(quirkClass: Class<T>): T? = quirks.get(quirkClass)
}
