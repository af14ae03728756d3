/*
 * Pairs an optional camera device wrapper with an optional camera state.
 */
package app.coroutines

internal data class AwaitOpenCameraResult(
    val cameraDeviceWrapper: CameraDeviceWrapper?,
    val androidCameraState: AndroidCameraState?,
)
