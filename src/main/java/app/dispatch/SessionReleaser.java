package app.dispatch;

import imaging.ErrorAction;

import pipeline.CaptureRequest;
import pipeline.ConfigSpec;
import pipeline.OutputConfig;
import pipeline.RequestListener;

import threads.ThreadChecks;

import java.util.HashSet;

/**
 * Rebuilds the owner's session with the same camera and outputs after the previous session is
 * released.
 */
public final class SessionReleaser implements RequestListener {
    public final String cameraId;
    public final ConfigSpec sessionConfig;
    public final OutputConfig previewConfig;
    public final OutputConfig videoConfig;
    public final LockTheme owner;
    public final String physicalId;

    public SessionReleaser(LockTheme owner, String cameraId, String physicalId, ConfigSpec sessionConfig, OutputConfig previewConfig, OutputConfig videoConfig) {
        this.owner = owner;
        this.cameraId = cameraId;
        this.physicalId = physicalId;
        this.sessionConfig = sessionConfig;
        this.previewConfig = previewConfig;
        this.videoConfig = videoConfig;
    }

    @Override
    public final void onSessionReleased(CaptureRequest captureRequest) {
        LockTheme lockTheme = this.owner;
        // Does nothing when no camera is attached anymore.
        if (lockTheme.getAttachedCamera() == null) {
            return;
        }
        OutputConfig previewOutput = this.previewConfig;
        OutputConfig videoOutput = this.videoConfig;
        // The pipeline is reset before the new session config is built and applied, and listeners
        // are notified after.
        lockTheme.resetPipeline();
        lockTheme.updateSessionConfig(lockTheme.createSessionConfig(this.cameraId, this.physicalId, this.sessionConfig, previewOutput, videoOutput));
        lockTheme.notifyReset();
        ActionRegistry actionRegistry = lockTheme.actionRegistry;
        // Error actions are updated only on the main thread, and the check throws otherwise.
        ThreadChecks.checkMainThread();
        for (ErrorAction errorAction : (HashSet<ErrorAction>) actionRegistry.actions) {
            actionRegistry.update(errorAction);
        }
    }
}
