// Stand-in for LiveKit's io.livekit.android.room.track.Track.Source (not served), under the name the tree
// gives it.
package app.media.options

import app.feature.Source

enum class TrackSource {
    CAMERA,
    MICROPHONE,
    SCREEN_SHARE,
    UNKNOWN;

    /** LiveKit's Track.Source.toProto: the source in the signal protocol. */
    fun toProto(): Source = when (this) {
        CAMERA -> Source.CAMERA
        MICROPHONE -> Source.MICROPHONE
        SCREEN_SHARE -> Source.SCREEN_SHARE
        UNKNOWN -> Source.UNKNOWN
    }
}
