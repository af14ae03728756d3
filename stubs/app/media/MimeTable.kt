// Stand-in for CameraX's encoder profile lookup under the name app.media gives it: the video capabilities of the
// device's encoder for a mime type (the real MediaCodecList), and whether a size can be encoded.
package app.media

import android.media.MediaCodecInfo
import android.media.MediaCodecList

class MimeTable {
    fun lookup(mimeType: String): Profile? {
        for (info in MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos) {
            if (!info.isEncoder || mimeType !in info.supportedTypes) continue
            val video = info.getCapabilitiesForType(mimeType).videoCapabilities ?: continue
            return Profile(video)
        }
        return null
    }

    class Profile(val capabilities: MediaCodecInfo.VideoCapabilities) {
        fun supportsSize(width: Int, height: Int): Boolean = capabilities.isSizeSupported(width, height)
    }
}
