// Stand-in for LiveKit's io.livekit.android.room.track.CameraPosition (not served), under the name the tree
// gives it.
package app.media.options

enum class CameraFacing {
    FRONT,
    BACK,
}
