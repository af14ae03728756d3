// Stands in for camera-pipe's AndroidCameraState states and open result (CameraStateUnopened, CameraStateOpen,
// CameraStateClosing, CameraStateClosed, OpenCameraResult; not served), under the names SuspendTask kind 3 gives them.
package app.coroutines

import common.CameraError

/** The state of one camera being opened: kind 3 waits past [StatusClosing], then reads the others. */
sealed interface DeviceStatus : CameraStatus

/** The camera is open. */
object StatusOpened : DeviceStatus

/** The open failed with [error] (camera-pipe's CameraStateClosing, which carries the error code). */
class StatusFailed(val error: CameraError?) : DeviceStatus

/** The camera closed, for [reason] if it failed. */
class StatusClosed(val reason: CameraError?) : DeviceStatus

/** Not open yet (camera-pipe's CameraStateUnopened): the state a camera starts in, which the wait skips. */
object StatusClosing : DeviceStatus

/**
 * What an open yields: the opened [camera], or the [error] it failed with. [mask] is the R8 default-argument mask of
 * the original constructor (2: no error, 1: no camera); the values passed already say it.
 */
class OpenResult(val camera: CameraController?, val error: CameraError?, @Suppress("UNUSED_PARAMETER") mask: Int) :
    CameraOpenResult
