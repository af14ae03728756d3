// Stand-in for LiveKit's io.livekit.android.room.track.video.NoDropVideoProcessor (not served), under the
// name the tree gives it: a processor that sits between a capturer and its source and hands frames on to
// the sink it is given.
package video

import livekit.org.webrtc.VideoFrame
import livekit.org.webrtc.VideoProcessor
import livekit.org.webrtc.VideoSink

abstract class FrameSinkBase : VideoProcessor, VideoSink {
    abstract override fun setSink(value: VideoSink?)

    override fun onCapturerStarted(success: Boolean) = Unit

    override fun onCapturerStopped() = Unit

    override fun onFrameCaptured(frame: VideoFrame) = onFrame(frame)
}
