// Stands in for LiveKit's local video track under invented names in track: VideoTrack (its capture size and options),
// TrackSourceKind (Track.Source, with toProto() = LiveKit's TrackSource number).
package track

class VideoTrack(private val dimensions: Dimensions, private val options: Options) {
    class Dimensions(val width: Int, val height: Int)

    /** isScreencast: the track captures the screen rather than a camera. */
    class Options(val isScreencast: Boolean)

    fun dimensions(): Dimensions = dimensions

    fun options(): Options = options
}

enum class TrackSourceKind(private val proto: Int) {
    CAMERA(1),
    MICROPHONE(2),
    SCREEN_SHARE(3),
    SCREEN_SHARE_AUDIO(4);

    fun toProto(): Int = proto
}
