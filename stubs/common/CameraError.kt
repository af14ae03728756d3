// Stands in for camera-pipe's CameraError value class (not served): the error code of a camera that failed.
package common

class CameraError(val code: Int) {
    override fun toString(): String = "CameraError(code=$code)"
}
