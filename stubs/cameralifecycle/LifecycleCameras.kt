// Stand-in for CameraX camera-lifecycle internals (androidx.camera.lifecycle, not served) under the names
// cameralifecycle gives them: LifecycleCamera, its key, and the repository of lifecycle cameras.
package cameralifecycle

import androidx.lifecycle.LifecycleOwner
import camera.CameraOptions
import camera.UseCaseGroup
import camera2.CameraFactory
import cameraadapter.CameraUseCaseAdapter
import camerakeys.CameraKeys

/** A camera bound to one lifecycle owner, through its use-case adapter. */
class LifecycleCamera(private val owner: LifecycleOwner, @JvmField val adapter: CameraUseCaseAdapter, @JvmField val options: CameraOptions?) {
    @JvmField val lock = Any()

    fun getLifecycleOwner(): LifecycleOwner = owner
}

/** The key of a lifecycle camera: the owner's identity and the camera's key. */
data class LifecycleCameraKey(val ownerId: Int, val cameraKey: Any?)

/** LifecycleCameraRepository: the lifecycle cameras by key, under [lock]. */
class LifecycleCameraRepository {
    @JvmField val lock = Any()
    @JvmField val cameras = HashMap<LifecycleCameraKey, LifecycleCamera>()

    private fun keyOf(camera: LifecycleCamera) = LifecycleCameraKey(
        System.identityHashCode(camera.getLifecycleOwner()),
        CameraKeys.forCameraInfo(camera.adapter.cameraInfo, null)
    )

    /** Creates the camera for this owner and adapter; a second one for the same key is refused. */
    fun create(owner: LifecycleOwner, adapter: CameraUseCaseAdapter, options: CameraOptions?): LifecycleCamera {
        val camera = LifecycleCamera(owner, adapter, options)
        synchronized(lock) {
            val key = keyOf(camera)
            require(cameras[key] == null) { "LifecycleCamera already exists for the given LifecycleOwner and set of cameras" }
            cameras[key] = camera
        }
        return camera
    }

    /** Attaches the group's use cases to the camera. */
    fun bind(camera: LifecycleCamera?, group: UseCaseGroup, factory: CameraFactory) {
        if (camera == null) return
        synchronized(camera.lock) { camera.adapter.addUseCases(group.useCases) }
    }

    /** Detaches every use case of the cameras under these keys. */
    fun unbind(keys: Set<*>) {
        synchronized(lock) {
            for (key in keys) {
                val camera = cameras[key] ?: continue
                synchronized(camera.lock) { camera.adapter.removeUseCases(camera.adapter.getUseCases()) }
            }
        }
    }

    fun remove(camera: LifecycleCamera) {
        synchronized(lock) { cameras.values.remove(camera) }
    }
}
