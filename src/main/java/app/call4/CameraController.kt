package app.call4

/** The outcome of an attempt that CallHelpers.runWithBackoff retries; WAITING asks for another try. */
open class CameraController {
    companion object {
        @JvmField
        val WAITING = CameraController()
    }
}
