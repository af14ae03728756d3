package app.call4

import livekit.org.webrtc.CameraVideoCapturer

/**
 * The group call camera's events: each open, first frame, close or fault refreshes the tiles through
 * [onChange]. [level] is the video enhancement level (0..2) the call asks for.
 */
class CameraRequester(private val onChange: () -> Unit) : CameraVideoCapturer.CameraEventsHandler {
    @Volatile var level = 0

    override fun onCameraError(errorDescription: String) = onChange()

    override fun onCameraDisconnected() = onChange()

    override fun onCameraFreezed(errorDescription: String) = onChange()

    override fun onCameraOpening(cameraName: String) = onChange()

    override fun onFirstFrameAvailable() = onChange()

    override fun onCameraClosed() = onChange()
}
