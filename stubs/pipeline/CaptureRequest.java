// Stands in for CameraX's session configuration (androidx.camera.core.impl.SessionConfig, not served) under the name
// pipeline gives it: the camera, the use-case config and the stream specs a capture session is built from.
package pipeline;

public final class CaptureRequest {
    public final String cameraId;
    public final String physicalId;
    public final ConfigSpec config;
    public final OutputConfig primaryOutput;
    public final OutputConfig secondaryOutput;

    public CaptureRequest(String cameraId, String physicalId, ConfigSpec config, OutputConfig primaryOutput, OutputConfig secondaryOutput) {
        this.cameraId = cameraId;
        this.physicalId = physicalId;
        this.config = config;
        this.primaryOutput = primaryOutput;
        this.secondaryOutput = secondaryOutput;
    }
}
