// Stands in for CameraX's session-config error listener (SessionConfig.ErrorListener, not served) under the name
// pipeline gives it: told when the session built from a config was released with an error.
package pipeline;

public interface RequestListener {
    void onSessionReleased(CaptureRequest sessionConfig);
}
