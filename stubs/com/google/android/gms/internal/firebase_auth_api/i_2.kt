// Stands in for CameraX's VideoEncoderConfigVideoProfileResolver under the R8 name the R8-merged
// com.google.firebase.messaging.g_2 gives it (camera-video is not served): the encoder config from a camera's video
// profile, its bitrate scaled from the profile's to the resolution asked for.
package com.google.android.gms.internal.firebase_auth_api

import android.media.MediaCodecInfo
import android.util.Range
import android.util.Size
import camera.Config
import encoder.DataSpaceSpec
import encoder.VideoEncoderConfig
import java.util.function.Supplier
import video.VideoSpec

class i_2(
    private val mimeType: String,
    private val inputTimebase: Any?,
    private val videoSpec: VideoSpec,
    private val resolution: Size,
    private val videoProfile: Any,
    private val dynamicRange: Config,
    private val expectedFrameRate: Range<*>
) : Supplier<Any?> {
    override fun get(): Any? {
        val profile = videoProfile as? video.EncoderProfiles.VideoProfile
        val frameRate = (expectedFrameRate.upper as? Int)?.takeIf { it > 0 } ?: profile?.frameRate ?: videoSpec.frameRate
        val baseBitrate = profile?.bitrate ?: videoSpec.baseBitrate
        val baseArea = profile?.let { it.width.toLong() * it.height } ?: (1280L * 720L)
        val bitrate = (baseBitrate.toLong() * resolution.width * resolution.height / baseArea).toInt()
        return VideoEncoderConfig(
            mimeType, profile?.profile ?: -1, inputTimebase, resolution,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, DataSpaceSpec.UNSPECIFIED, frameRate, frameRate, 1, bitrate
        )
    }
}
