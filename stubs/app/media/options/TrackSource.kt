// Stand-in for LiveKit's io.livekit.android.room.track.Track.Source (not served), under the name the tree
// gives it.
package app.media.options

enum class TrackSource {
    CAMERA,
    MICROPHONE,
    SCREEN_SHARE,
    UNKNOWN,
}
