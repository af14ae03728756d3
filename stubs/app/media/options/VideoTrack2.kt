// Stand-in for LiveKit's io.livekit.android.room.track.VideoTrack (not served), under the name the tree gives
// it: a video track over livekit.org.webrtc whose frames go to the renderers added to it.
package app.media.options

import livekit.org.webrtc.VideoSink
import livekit.org.webrtc.VideoTrack

open class VideoTrack2(val name: String, val rtcTrack: VideoTrack) {
    fun addRenderer(renderer: VideoSink) = rtcTrack.addSink(renderer)

    fun removeRenderer(renderer: VideoSink) = rtcTrack.removeSink(renderer)

    open fun dispose() = rtcTrack.dispose()
}
