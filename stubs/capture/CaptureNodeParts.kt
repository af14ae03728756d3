// Stand-in for CameraX's image-capture CaptureNode and its R8-merged runnables (androidx.camera.core.imagecapture, not
// served) under the names capture gives them in app.dispatch.MultiTaskDispatcher.
package capture

import futures.ResultCompleter
import imaging.ImageFrame
import stills.ImageFailure

/** CaptureNode: the request being served, the images handed to it and the failures it reported. */
open class SupervisorOwner {
    @JvmField var currentRequest: Any? = null
    @JvmField val images = ArrayList<ImageFrame>()
    @JvmField val failures = ArrayList<ImageFailure>()

    open fun onImageReady(image: ImageFrame) {
        synchronized(images) { images.add(image) }
    }

    open fun onFailure(failure: ImageFailure) {
        synchronized(failures) { failures.add(failure) }
        currentRequest = null
    }
}

/**
 * R8-merged runnables: kind 11 ends CameraX's shutdown (the executor's owner is done: the completer gets null), kind
 * 16 releases an audio source and then completes its completer.
 */
class DelayedAction(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val completer: Any?) : Runnable {
    override fun run() {
        when (kind) {
            16 -> {
                (target as audio.AudioSourceHolder).release()
                (completer as ResultCompleter).set(null)
            }
            else -> (completer as ResultCompleter).set(null)
        }
    }
}
