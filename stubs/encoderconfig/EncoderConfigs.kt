// Stand-in for CameraX's video encoder-config resolvers (androidx.camera.video.internal.config, not served) under the
// names encoderconfig gives them: the mime resolution, and the default config for a resolution and frame rate.
package encoderconfig

import android.media.MediaCodecInfo
import android.util.Range
import android.util.Size
import camera.Config
import encoder.DataSpaceSpec
import encoder.VideoEncoderConfig
import java.util.function.Supplier
import video.VideoSpec

/** The mime type to encode with, and the encoder profile that matches it (none here). */
class MimeInfo(@JvmField val mimeType: String, @JvmField val compatibleProfile: Any?)

object EncoderFactory {
    /** H.264 for SDR; the profiles' own encoder profile is used when it is H.264 too. */
    @JvmStatic
    fun resolveMimeInfo(profiles: video.EncoderProfiles, videoCapabilities: Any?, dynamicRange: Config): MimeInfo =
        MimeInfo("video/avc", profiles.videoProfile)
}

/** VideoEncoderConfigDefaultResolver: a config from the spec's frame rate and a bitrate scaled to the resolution. */
class EncoderConfigFactory(
    private val mimeType: String,
    private val inputTimebase: Any?,
    private val videoSpec: VideoSpec,
    private val resolution: Size,
    private val dynamicRange: Config,
    private val expectedFrameRate: Range<*>
) : Supplier<Any?> {
    override fun get(): Any? {
        val frameRate = (expectedFrameRate.upper as? Int)?.takeIf { it > 0 } ?: videoSpec.frameRate
        val bitrate = (videoSpec.baseBitrate.toLong() * resolution.width * resolution.height / (1280L * 720L)).toInt()
        return VideoEncoderConfig(
            mimeType, -1, inputTimebase, resolution, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
            DataSpaceSpec.UNSPECIFIED, frameRate, frameRate, 1, bitrate
        )
    }
}
