// Stands in for camera-pipe's merged state callback (not served), under the name the camera-pipe copies give it:
// the kind says which camera state it reports.
package callbacks

class CameraCallback(val kind: Int)
