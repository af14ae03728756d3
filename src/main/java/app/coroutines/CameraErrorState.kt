/*
 * Error status holding the last camera error; its hash depends only on the error code and is zero
 * when no error is set.
 */
package app.coroutines

import common.CameraError

data class CameraErrorState(
    val lastCameraError: CameraError?
) : CameraStatus {

    override fun hashCode(): Int {
        val error = lastCameraError ?: return 0
        return error.code.hashCode()
    }

    override fun toString(): String {
        return "Error(lastCameraError=" + lastCameraError + ")"
    }
}
