// Stand-in for CameraX camera-core classes (androidx.camera.core, not served) under the names the camera package
// gives them in app.coroutines.CameraController's copy of the camera provider: only what that copy names.
package camera

import cameraimpl.CameraInternal
import cameraimpl.CameraRepository
import java.util.concurrent.CopyOnWriteArrayList
import state.InitializationState

/** CameraSelector: its filters, and select() picking the first camera of the wanted lens (any when unset). */
class CameraSelector(@JvmField val filters: List<CameraFilter> = emptyList(), private val lensFacing: Int? = null) {
    fun select(cameras: Collection<*>): CameraInternal =
        cameras.filterIsInstance<CameraInternal>().firstOrNull { lensFacing == null || it.getCameraInfoInternal().lensFacing == lensFacing }
            ?: throw IllegalArgumentException("No available camera can be found")
}

/** CameraFilter: picks cameras; every filter here uses the default identifier. */
interface CameraFilter {
    fun filter(cameras: List<Any?>): List<Any?>

    companion object {
        @JvmField
        val defaultIdentifier: Any = Any()
    }
}

/** CameraX: its camera repository, its init-state source, its camera factory holder and its components. */
class CameraX(cameras: Collection<CameraInternal>) {
    @JvmField val cameraRepository = CameraRepository(cameras)
    @JvmField var stateSource: StateSource? = StateSource()
    @JvmField var cameraFactoryHolder: FactoryHolder? = FactoryHolder(camera2.CameraFactory(cameraRepository))
    @JvmField var components: Components? = Components(cameraFactoryHolder?.content, cameraimpl.UseCaseConfigFactory(), surfaces.SurfaceSupport())
    @JvmField val defaultOptions: Lazy<CameraOptions> = lazy { CameraOptions() }

    /** The initialization state and the listeners told of it. */
    class StateSource {
        @JvmField val listeners: MutableList<Any?> = CopyOnWriteArrayList()
        @JvmField @Volatile var state: Any? = InitializationState.INITIALIZED
    }

    class FactoryHolder(@JvmField val content: Any?)

    /** CameraX's components: c = camera factory, d = use-case config factory, e = surface manager. */
    class Components(@JvmField val c: Any?, @JvmField val d: Any?, @JvmField val e: Any?)
}

/** CameraConfig options used when a camera is bound. */
class CameraOptions

/** Settings for composing a dual-camera stream; DEFAULT is a single camera at full opacity. */
class CompositionSettings(@JvmField val alpha: Float, @JvmField val offsetX: Float, @JvmField val offsetY: Float) {
    companion object {
        @JvmField
        val DEFAULT = CompositionSettings(1f, 0f, 0f)
    }
}

/** A capture failure, with the message the capture gave. */
class CaptureException(message: String?, cause: Throwable? = null) : Exception(message, cause)

/** UseCase: one output of a camera. */
open class UseCase

/** UseCaseGroup: use cases bound together. */
class UseCaseGroup(@JvmField val useCases: List<UseCase>)
