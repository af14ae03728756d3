// Stands in for CameraX camera-core's device quirks (androidx.camera.core.internal.compat.quirk), which
// are not served here. DeviceQuirks holds the quirks that apply to this device: the host is no device
// CameraX lists, so it holds none, and LargeJpegImageQuirk's model list (`a`, its R8 name) is empty.
package androidx.camera.core.internal.compat.quirk

import androidx.camera.core.impl.Quirk
import androidx.camera.core.impl.Quirks

object DeviceQuirks {
    internal val quirks = Quirks(emptyList())

    @JvmStatic fun <T : Quirk> get(quirkClass: Class<T>): T? = quirks.get(quirkClass)

    @JvmStatic fun <T : Quirk> getAll(quirkClass: Class<T>): List<T> = quirks.getAll(quirkClass)
}

class SurfaceOrderQuirk : Quirk
class BackportedFixQuirk : Quirk {
    companion object {
        /** The devices whose backported fixes are in (its R8 name); the host is none of them. */
        @JvmField val a: lang.PresetList = lang.PresetList(emptyList())
    }
}

/** A quirk that surface processing can work around; b() is workaroundBySurfaceProcessing under its R8 name. */
interface SurfaceProcessingQuirk : Quirk {
    fun b(): Boolean = false
}

class LargeJpegImageQuirk : Quirk {
    companion object {
        @JvmField val a: Set<String> = emptySet()
        /** Whether the device is one whose JPEGs carry large trailing data; none on the host. */
        @JvmStatic fun e(): Boolean = false
    }
}
