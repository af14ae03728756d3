// Stands in for LiveKit's video publish options under invented names in participant: PublishOptions (the video codec
// and an optional backup codec), PublishDefaults (the 16:9 video presets, as width and height).
package participant

import track.VideoTrack

class PublishOptions(val codec: String = "vp8", val backupCodec: BackupCodec? = null) {
    class BackupCodec(val codec: String = "vp8")
}

object PublishDefaults {
    @JvmField
    val presets: List<VideoTrack.Dimensions> = listOf(
        VideoTrack.Dimensions(320, 180),
        VideoTrack.Dimensions(640, 360),
        VideoTrack.Dimensions(1280, 720),
        VideoTrack.Dimensions(1920, 1080),
    )
}
