// Stands in for camera-pipe's capture sequence (CameraX is not served) under the name capture gives it: the
// Camera2 callback its requests report to.
package capture

import android.hardware.camera2.CameraCaptureSession

interface Camera2Address {
    val captureCallback: CameraCaptureSession.CaptureCallback
}
