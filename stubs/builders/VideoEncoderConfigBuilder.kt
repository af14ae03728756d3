// Stand-in for CameraX's AutoValue VideoEncoderConfig.Builder (not served) under the name builders gives it.
package builders

import android.util.Size
import encoder.DataSpaceSpec
import encoder.VideoEncoderConfig

class VideoEncoderConfigBuilder {
    @JvmField var mimeType: String? = null
    @JvmField var profile: Int? = null
    @JvmField var inputTimebase: Any? = null
    @JvmField var resolution: Size? = null
    @JvmField var colorFormat: Int? = null
    @JvmField var dataSpace: DataSpaceSpec? = null
    @JvmField var captureFrameRate: Int? = null
    @JvmField var encodeFrameRate: Int? = null
    @JvmField var iFrameInterval: Int? = null
    @JvmField var bitrate: Int? = null

    fun build(): VideoEncoderConfig {
        val missing = listOfNotNull(
            "mimeType".takeIf { mimeType == null }, "profile".takeIf { profile == null },
            "inputTimebase".takeIf { inputTimebase == null }, "resolution".takeIf { resolution == null },
            "colorFormat".takeIf { colorFormat == null }, "dataSpace".takeIf { dataSpace == null },
            "captureFrameRate".takeIf { captureFrameRate == null }, "encodeFrameRate".takeIf { encodeFrameRate == null },
            "IFrameInterval".takeIf { iFrameInterval == null }, "bitrate".takeIf { bitrate == null },
        )
        check(missing.isEmpty()) { "Missing required properties: " + missing.joinToString(" ") }
        return VideoEncoderConfig(
            mimeType!!, profile!!, inputTimebase, resolution!!, colorFormat!!, dataSpace!!,
            captureFrameRate!!, encodeFrameRate!!, iFrameInterval!!, bitrate!!
        )
    }
}
