// Stands in for CameraX camera-video's device quirks (androidx.camera.video.internal.compat.quirk), which
// are not served here. The host is no device CameraX lists, so none of them applies to it.
package androidx.camera.video.internal.compat.quirk

import androidx.camera.core.CameraInfo
import androidx.camera.core.impl.Quirk
import androidx.camera.video.Quality

/** A quirk that makes some video qualities unusable; c() is isProblematicVideoQuality under its R8 name. */
interface VideoQualityQuirk : Quirk {
    fun c(cameraInfo: CameraInfo, quality: Quality): Boolean
}

class CameraUseInconsistentTimebaseQuirk : Quirk
class MediaCodecDefaultDataSpaceQuirk : Quirk
class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk : Quirk
