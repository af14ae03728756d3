// Stand-in for CameraX's CameraDeviceSurfaceManager (androidx.camera.core.impl, not served) under the name surfaces
// gives it: the surface manager handed to each camera adapter.
package surfaces

class SurfaceSupport
