// Stand-in for LiveKit's io.livekit.android.room.track.LocalVideoTrack (not served), under the name the tree
// gives it: a camera (or screen) capturer of the livekit.org.webrtc loopback feeding a local track.
package app.media.options

import android.content.Context
import livekit.org.webrtc.Camera2Enumerator
import livekit.org.webrtc.CameraVideoCapturer
import livekit.org.webrtc.SurfaceTextureHelper
import livekit.org.webrtc.VideoCapturer
import livekit.org.webrtc.VideoSource
import livekit.org.webrtc.VideoTrack

class LocalCameraTrack(
    name: String,
    rtcTrack: VideoTrack,
    private val context: Context,
    private val source: VideoSource,
    private val capturer: VideoCapturer,
    @Volatile var options: LocalVideoTrackOptions,
) : VideoTrack2(name, rtcTrack) {
    private val helper = SurfaceTextureHelper.create("capture-$name", null)

    init {
        capturer.initialize(helper, context, source.capturerObserver)
    }

    fun startCapture() = capturer.startCapture(1280, 720, 30)

    fun stopCapture() = capturer.stopCapture()

    /** Turns to the other camera; [options] name the new one once the switch is done. */
    fun switchCamera() {
        val camera = capturer as? CameraVideoCapturer ?: return
        val enumerator = Camera2Enumerator(context)
        val next = enumerator.deviceNames.firstOrNull { it != options.deviceId } ?: return
        camera.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
            override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                options = LocalVideoTrackOptions(false, next, if (isFrontCamera) CameraFacing.FRONT else CameraFacing.BACK)
            }

            override fun onCameraSwitchError(errorDescription: String) = Unit
        }, next)
    }

    override fun dispose() {
        capturer.dispose()
        helper.dispose()
        super.dispose()
        source.dispose()
    }
}
