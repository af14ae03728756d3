// Stand-in for camera-video's DeviceQuirks (androidx.camera.video.internal.compat.quirk, not served) under the name
// quirks gives it: the host is no device CameraX lists, so it holds no quirk.
package quirks

import androidx.camera.core.impl.Quirks as QuirkSet

object Quirks {
    @JvmField
    val deviceQuirks = QuirkSet(emptyList())
}
