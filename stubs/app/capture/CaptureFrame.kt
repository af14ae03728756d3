// Stands in for camera-pipe's Frame (androidx.camera.camera2.pipe.Frame, not served) under the name the tree gives it
// (app.chat3.MultiLambda kind 0): a frame in flight and, once the camera reported it, its capture result.
package app.capture

import android.hardware.camera2.CaptureResult

interface CaptureFrame {
    fun result(): CaptureFrameResult
}

interface CaptureFrameResult {
    val captureResult: CaptureResult
}
