// Stands in for the CameraX image-reader owner that app.camera.CallbackAdapter feeds: each image it reads is handed
// to handler.
package app.camera

import androidx.camera.core.ImageProxy

class FrameReceiver(@JvmField val handler: Handler) {
    fun interface Handler {
        fun submit(image: ImageProxy)
    }
}
