// Stands in for an R8 outline that landed in a class under LiveKit's audio package (nothing of LiveKit's):
// g(type, size, option) is CameraX's SurfaceConfig.create.
package livekit.org.webrtc.audio

import surface.ConfigOption
import surface.ConfigSize
import surface.ConfigType
import surface.SurfaceConfig

object b_2 {
    @JvmStatic
    fun g(type: ConfigType, size: ConfigSize, option: ConfigOption): SurfaceConfig = SurfaceConfig(type, size, option)
}
