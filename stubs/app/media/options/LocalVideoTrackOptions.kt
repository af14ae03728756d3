// Stand-in for LiveKit's io.livekit.android.room.track.LocalVideoTrackOptions (not served).
package app.media.options

class LocalVideoTrackOptions(
    val isScreencast: Boolean,
    val deviceId: String?,
    val position: CameraFacing?,
)
