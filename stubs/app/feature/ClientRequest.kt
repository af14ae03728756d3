// Stand-in for LiveKit's protobuf messages livekit.LivekitRtc.SignalRequest, UpdateLocalAudioTrack and
// livekit.LivekitModels.AudioTrackFeature (not served), under the names app.feature gives them: the request that
// tells the signal server the features of a published audio track.
package app.feature

enum class TrackFlag {
    TF_STEREO,
    TF_NO_DTX,
    TF_AUTO_GAIN_CONTROL,
    TF_ECHO_CANCELLATION,
    TF_NOISE_SUPPRESSION,
    TF_ENHANCED_NOISE_CANCELLATION,
    TF_PRECONNECT_BUFFER,
}

class LocalTrackUpdate private constructor(val trackSid: String, val features: List<TrackFlag>) {
    class Builder {
        private var trackSid = ""
        private val features = ArrayList<TrackFlag>()

        fun setTrackSid(value: String): Builder = apply { trackSid = value }

        fun addAllFeatures(values: Iterable<TrackFlag>): Builder = apply { features.addAll(values) }

        fun build(): LocalTrackUpdate = LocalTrackUpdate(trackSid, features.toList())
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class ClientRequest private constructor(val trackUpdate: LocalTrackUpdate?) {
    class Builder {
        private var trackUpdate: LocalTrackUpdate? = null

        fun setTrackUpdate(value: LocalTrackUpdate): Builder = apply { trackUpdate = value }

        fun build(): ClientRequest = ClientRequest(trackUpdate)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

/** What a track's publication is awaited with (runConnect); the callers only pass it on. */
class FeatureExtra
