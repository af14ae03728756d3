// Stand-in for CameraX camera-core internals (androidx.camera.core, not served) under the names pipeline gives them in
// app.dispatch.MultiTaskDispatcher: the camera repository CameraX deinitialises, a camera's handle, the image reader
// and its listener, and the VideoCapture stream edge whose session carries the stream-update tag.
package pipeline

import async.ListenableResult
import futures.ResultCompleter
import futures.ResultFuture
import imaging.ImageFrame
import surface.SurfaceEdgeImpl

/** CameraInternal as the repository holds it: release() closes it and completes at once. */
open class CameraHandle(@JvmField val cameraId: String) {
    @Volatile var released = false
        private set

    open fun release(): ListenableResult {
        released = true
        return ResultFuture().apply { set(null) }
    }
}

/** CameraRepository: the cameras by id, those being released, and the deinit future with its completer. */
class CameraRepository {
    @JvmField val lock = Any()
    @JvmField val cameras: MutableMap<String, CameraHandle> = LinkedHashMap()
    @JvmField val releasingCameras: MutableSet<CameraHandle> = HashSet()
    @JvmField var deinitFuture: ListenableResult? = null
    @JvmField var deinitCompleter: ResultCompleter? = null
}

/** ImageReaderProxy: the latest image, or null when none is queued. */
interface ImageSource {
    fun acquireLatestImage(): ImageFrame?
}

/** ImageReaderProxy.OnImageAvailableListener. */
interface ImageReaderListener {
    fun onImageAvailable(imageSource: ImageSource)
}

/** TagBundle of a capture session: tags by key. */
class TagStore {
    @JvmField val tags: MutableMap<String, Any?> = HashMap()
}

/** The capture session of a stream edge: its tag store; a camera callback added follows the edge's updates. */
class CaptureSession(private val edge: SurfaceEdgeImpl) {
    @JvmField val tagStore: Any = TagStore()

    fun addCallback(callback: Any?) {
        (edge.node.listeners).add(callback)
        edge.pendingUpdates.add(callback)
    }
}

/** VideoCapture's stream edge, with its session. */
class ClickHandler : SurfaceEdgeImpl() {
    @JvmField val session = CaptureSession(this)
}
