// Stands in for camera-pipe's camera-state types (androidx.camera.camera2.pipe; not served), under the names the
// copied camera-pipe classes of app.coroutines give them: only what those copies name.
package app.coroutines

/** camera-pipe's wrapper around an opened CameraDevice. */
interface CameraDeviceWrapper

/** camera-pipe's AndroidCameraState: the state of one opened camera. */
open class AndroidCameraState

/** camera-pipe's VirtualCamera: the camera a successful open yields. */
interface ActiveCamera

/** camera-pipe's OpenCameraResult: Success or Error. */
interface CameraOpenResult

/** camera-pipe's CameraState: open, closing, closed or error. */
interface CameraStatus

/** camera-pipe's CameraStateUpdate: the next state, the callback that reports it and the attempt. */
data class CameraStateUpdate(val state: CameraStatus?, val callback: callbacks.CameraCallback, val attempt: Int)

/** camera-pipe's ConcurrentSequencer size: how many cameras may be created at once. */
class PipSize(val value: Int)

/** camera-pipe's creation gate phases. */
enum class CreationPhase { PENDING, CREATING, CREATED }
