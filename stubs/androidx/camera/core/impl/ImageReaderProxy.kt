// Stands in for CameraX camera-core's ImageReaderProxy (androidx.camera.core.impl), which is not served here: a
// source of images and the listener told when one is ready.
package androidx.camera.core.impl

import androidx.camera.core.ImageProxy

interface ImageReaderProxy {
    fun acquireLatestImage(): ImageProxy?

    fun interface OnImageAvailableListener {
        fun onImageAvailable(imageReader: ImageReaderProxy)
    }
}
