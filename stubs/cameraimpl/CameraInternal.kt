// Stand-in for CameraX camera-core internals (androidx.camera.core.impl, not served) that
// app.coroutines.CameraController's copy of the camera provider names: cameras, their repository, the adapter's
// camera info, configs and the init-state listener.
package cameraimpl

import java.util.concurrent.Executor

/** CameraInfoInternal: the camera's id and lens. */
class CameraInfoInternal(private val cameraId: String, @JvmField val lensFacing: Int) {
    fun getCameraId(): String = cameraId
}

/** CameraInternal: one camera; active while bound, removed when its device went away. */
open class CameraInternal(private val info: CameraInfoInternal) {
    @Volatile private var active = false
    @Volatile private var removed = false

    fun getCameraInfoInternal(): CameraInfoInternal = info

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun isActive(): Boolean = active

    fun isRemoved(): Boolean = removed

    fun markRemoved() {
        removed = true
    }
}

/** CameraRepository: the cameras CameraX knows. */
class CameraRepository(cameras: Collection<CameraInternal>) {
    private val cameras = LinkedHashSet(cameras)

    fun getCameras(): LinkedHashSet<CameraInternal> = synchronized(cameras) { LinkedHashSet(cameras) }
}

/** CameraConfig: the extra config a camera is opened with; configId tells configs apart. */
class CameraConfig(@JvmField val configId: Any)

object CameraConfigs {
    @JvmField
    val defaultConfig = CameraConfig("DEFAULT")
}

/** AdapterCameraInfo: a camera's info as seen through a config. */
class AdapterCameraInfo(@JvmField val cameraInfo: CameraInfoInternal, @JvmField val config: CameraConfig) {
    fun getCameraId(): String = cameraInfo.getCameraId()
}

/** ExtendedCameraConfigProviderStore: config providers by identifier, under one lock. */
object ConfigProviderStore {
    @JvmField val lock = Any()
    @JvmField val providers = HashMap<Any?, Any?>()
}

/** The use-case config factory handed to each camera adapter. */
class UseCaseConfigFactory

/** Follows CameraX's init state for a provider, on the given executor: the latest state it was told. */
class StateListener(@JvmField val provider: Any?, private val executor: Executor) {
    @JvmField @Volatile var state: Any? = null

    fun onStateChanged(state: Any?) {
        executor.execute { this.state = state }
    }
}

/** Replays the source's current state to the listeners registered on it. */
class StateReplay(private val source: camera.CameraX.StateSource, @JvmField val provider: Any?) : Runnable {
    override fun run() {
        for (listener in source.listeners) (listener as? StateListener)?.onStateChanged(source.state)
    }
}
