// Stands in for CameraX's ImageCapture.ScreenFlashListener under the name the code gives it: apply() is told that
// the screen flash is applied (onCompleted).
package image

fun interface ScreenFlashListener {
    fun apply()
}
