// Stand-in for LiveKit's protobuf AddTrackRequest and its builder (livekit.LivekitRtc.AddTrackRequest, not served)
// under the names app.feature gives them, with the generated code's static setters: the audio options of a track
// being published (DTX and RED off, its features, its source). Source is LiveKit's TrackSource proto enum.
package app.feature

typealias Flag = TrackFlag

enum class Source { UNKNOWN, CAMERA, MICROPHONE, SCREEN_SHARE, SCREEN_SHARE_AUDIO }

class TrackInfo {
    var disableDtx: Boolean = false
    var disableRed: Boolean = false
    val audioFeatures = ArrayList<TrackFlag>()
    var source: Source = Source.UNKNOWN

    companion object {
        @JvmStatic fun setDisableDtx(info: TrackInfo, value: Boolean) {
            info.disableDtx = value
        }

        @JvmStatic fun setDisableRed(info: TrackInfo, value: Boolean) {
            info.disableRed = value
        }

        @JvmStatic fun addAllAudioFeatures(info: TrackInfo, values: Iterable<TrackFlag>) {
            info.audioFeatures.addAll(values)
        }

        @JvmStatic fun setSource(info: TrackInfo, value: Source) {
            info.source = value
        }
    }
}

/** The generated builder: [b] is the message it builds, [c] copies it before a write once it was shared. */
class TrackBuilder {
    @JvmField var b: Any = TrackInfo()
    private var shared = false

    fun c() {
        if (shared) {
            val old = b as TrackInfo
            b = TrackInfo().also {
                it.disableDtx = old.disableDtx
                it.disableRed = old.disableRed
                it.audioFeatures.addAll(old.audioFeatures)
                it.source = old.source
            }
            shared = false
        }
    }

    fun build(): TrackInfo {
        shared = true
        return b as TrackInfo
    }
}
