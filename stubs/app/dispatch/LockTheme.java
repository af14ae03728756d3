// Stands in for CameraX's stream-sharing use case (androidx.camera.core.streamsharing.StreamSharing, not served) under
// the name app.dispatch gives it: the camera it is bound to, the session config its pipeline was built from, and the
// children (actionRegistry) it hands its stream to. SessionReleaser rebuilds its pipeline after a session error.
package app.dispatch;

import androidx.camera.core.Camera;

import pipeline.CaptureRequest;
import pipeline.ConfigSpec;
import pipeline.OutputConfig;

public final class LockTheme {
    public final ActionRegistry actionRegistry = new ActionRegistry();
    private Camera attachedCamera;
    private CaptureRequest sessionConfig;
    private int resetCount;

    public Camera getAttachedCamera() {
        return attachedCamera;
    }

    public void attach(Camera camera) {
        attachedCamera = camera;
    }

    public CaptureRequest getSessionConfig() {
        return sessionConfig;
    }

    /** How many times the use case told its observers that its pipeline was reset. */
    public int getResetCount() {
        return resetCount;
    }

    /** Drops the session config of the pipeline that was released. */
    public void resetPipeline() {
        sessionConfig = null;
    }

    public CaptureRequest createSessionConfig(String cameraId, String physicalId, ConfigSpec config, OutputConfig primaryOutput, OutputConfig secondaryOutput) {
        return new CaptureRequest(cameraId, physicalId, config, primaryOutput, secondaryOutput);
    }

    public void updateSessionConfig(CaptureRequest config) {
        sessionConfig = config;
    }

    public void notifyReset() {
        resetCount++;
    }
}
