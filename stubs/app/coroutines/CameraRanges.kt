// Stand-ins for CameraX and camera-pipe internals (not served) under the names app.coroutines gives them, with the
// members app.coroutines.SwitchTask's camera kinds call: the camera's info and metadata (the metadata hands on to
// the real CameraCharacteristics), the availability callbacks (the real CameraManager.AvailabilityCallback), the
// dynamic ranges and the encoder table they are matched against (the real MediaCodecList), the quality presets,
// a stream's use case.
package app.coroutines

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaCodecList
import android.util.Size

typealias AvailabilityListener = CameraManager.AvailabilityCallback

typealias ConversationAction = CameraManager.AvailabilityCallback

/** Owns the camera manager its availability callback was registered with. */
class StreamOwner(val cameraManager: CameraManager)

class CameraMetadata(val characteristics: CameraCharacteristics?) {
    fun <T> get(key: CameraCharacteristics.Key<T>): T? = characteristics?.get(key)
}

class CameraInfo(
    val cameraMetadata: CameraMetadata,
    val supportedDynamicRanges: Set<DynamicRangeKey?>,
    private val resolutions: Map<Int, List<Size>>,
) {
    /** The output sizes the camera gives for image [format]. */
    fun getSupportedResolutions(format: Int): List<Size> = resolutions[format].orEmpty()
}

/** A dynamic range: its encoding and bit depth (CameraX's DynamicRange). */
data class DynamicRangeKey(val encoding: Int, val bitDepth: Int) {
    companion object {
        val SDR = DynamicRangeKey(1, 8)
    }
}

/** A dynamic range's encoders: by profile, the codec names of each mime type. */
class DynamicRangeEntry(val entries: Map<Int, Map<String, List<String>>>)

object DynamicRangeKeys {
    /** SDR is encoded by every video encoder the device lists, by mime type. */
    val table: Lazy<Map<DynamicRangeKey?, DynamicRangeEntry>> = lazy {
        val byMime = HashMap<String, MutableList<String>>()
        for (info in MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos) {
            if (!info.isEncoder) continue
            for (type in info.supportedTypes) {
                if (type.startsWith("video/")) byMime.getOrPut(type) { ArrayList() }.add(info.name)
            }
        }
        mapOf<DynamicRangeKey?, DynamicRangeEntry>(DynamicRangeKey.SDR to DynamicRangeEntry(mapOf(0 to byMime)))
    }
}

/** What a recorder asks for: the encoder's mime type and the camera. */
class RangeRequest(val mimeType: String, val cameraInfo: CameraInfo)

/** The dynamic ranges and, by preset, the size a recording can use (empty when none). */
class RangeResult(
    val ranges: Set<DynamicRangeKey?> = emptySet(),
    val sizes: Map<ResolutionPreset, Size> = emptyMap(),
)

/** A recording quality and its typical sizes, best first (CameraX's Quality). */
class ResolutionPreset(val name: String, val typicalSizes: List<Size>) {
    companion object {
        val allPresets: List<Any?> = listOf(
            ResolutionPreset("UHD", listOf(Size(3840, 2160), Size(4096, 2160))),
            ResolutionPreset("FHD", listOf(Size(1920, 1080), Size(1920, 1088))),
            ResolutionPreset("HD", listOf(Size(1280, 720))),
            ResolutionPreset("SD", listOf(Size(720, 480), Size(640, 480))),
        )
    }
}

/** A stream of a session configuration and its use case. */
class StreamConfig(val config: Config) {
    class Config(val useCase: Long)
}
