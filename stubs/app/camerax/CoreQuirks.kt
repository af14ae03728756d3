// Stands in for camera-core's DeviceQuirks holder under the name the code gives it: quirks is the device's list
// (androidx.camera.core.internal.compat.quirk.DeviceQuirks).
package app.camerax

import androidx.camera.core.impl.Quirks
import androidx.camera.core.internal.compat.quirk.DeviceQuirks

object CoreQuirks {
    @JvmStatic val quirks: Quirks get() = DeviceQuirks.quirks
}
