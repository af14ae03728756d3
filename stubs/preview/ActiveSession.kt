// Stand-in for CameraX camera-view's TextureViewImplementation (androidx.camera.view, not served) under the name
// preview gives it: the completer of the wait for its next frame.
package preview

import futures.ResultCompleter
import java.util.concurrent.atomic.AtomicReference

class ActiveSession {
    @JvmField val nextFrameCompleter = AtomicReference<ResultCompleter?>()

    /** A frame was drawn: the waiting completer, if any, is done. */
    fun onFrameDrawn() {
        nextFrameCompleter.getAndSet(null)?.set(null)
    }
}
