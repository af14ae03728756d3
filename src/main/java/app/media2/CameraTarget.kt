/*
 * Holds an in-app camera capture's output file, mode and optional token.
 */
package app.media2

import java.io.File

data class InAppCameraTarget(val file: File, val mode: CameraMode, val token: String?)
