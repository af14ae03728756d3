/*
 * A camera-open result holding the active camera, printed as Success(...).
 */
package app.coroutines

internal data class OpenCameraSuccess(
    val activeCamera: ActiveCamera,
) : CameraOpenResult {
    override fun toString(): String = "Success(activeCamera=$activeCamera)"
}
