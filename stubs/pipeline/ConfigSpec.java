// Stands in for CameraX's use-case configuration (androidx.camera.core.impl.UseCaseConfig, not served) under the name
// pipeline gives it: the copies only hand it on to a new session config.
package pipeline;

public interface ConfigSpec {
}
