// Stands in for CameraX camera2's executor wrapper of a CameraCaptureSession.CaptureCallback under its R8 name
// (CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper): a = the wrapped callback, which app.chat2's
// CaptureDispatchRunnable (kind 1) calls on the wrapper's executor.
package s;

import android.hardware.camera2.CameraCaptureSession;

public final class n_2 {
    public final CameraCaptureSession.CaptureCallback a;

    public n_2(CameraCaptureSession.CaptureCallback a) {
        this.a = a;
    }
}
