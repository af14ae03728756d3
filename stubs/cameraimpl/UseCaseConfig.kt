// Stands in for CameraX's use-case configuration (androidx.camera.core.impl.UseCaseConfig, not served) under the name
// cameraimpl gives it: the copies only ask whether a check applies to one.
package cameraimpl

interface UseCaseConfig
