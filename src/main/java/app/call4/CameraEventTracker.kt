/*
 * Counts camera events for its WebRtcCallSession: each opening increments owner.pendingRequests
 * and each freeze increments owner.activeRequests. Errors, disconnects, closes and first frames
 * are ignored.
 */
package app.call4

import org.webrtc.CameraVideoCapturer

class CameraEventTracker(val owner: WebRtcCallSession) : CameraVideoCapturer.CameraEventsHandler {
    override fun onCameraError(errorDescription: String) = Unit

    override fun onCameraOpening(cameraName: String) {
        owner.pendingRequests.incrementAndGet()
    }

    override fun onCameraDisconnected() = Unit

    override fun onCameraFreezed(errorDescription: String) {
        owner.activeRequests.incrementAndGet()
    }

    override fun onCameraClosed() = Unit

    override fun onFirstFrameAvailable() = Unit
}
