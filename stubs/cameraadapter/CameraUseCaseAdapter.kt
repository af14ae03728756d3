// Stand-in for CameraX's CameraUseCaseAdapter (androidx.camera.core.internal, not served) under the name
// cameraadapter gives it: the primary (and optional secondary) camera and the use cases attached to them.
package cameraadapter

import camera.CompositionSettings
import camera.UseCase
import camera2.CameraFactory
import cameraimpl.AdapterCameraInfo
import cameraimpl.CameraInternal
import cameraimpl.UseCaseConfigFactory
import surfaces.SurfaceSupport

class CameraUseCaseAdapter(
    camera: CameraInternal,
    secondaryCamera: CameraInternal?,
    @JvmField val cameraInfo: AdapterCameraInfo,
    @JvmField val secondaryCameraInfo: AdapterCameraInfo?,
    @JvmField val compositionSettings: CompositionSettings,
    @JvmField val secondaryCompositionSettings: CompositionSettings,
    @JvmField val cameraFactory: CameraFactory,
    @JvmField val surfaceSupport: SurfaceSupport,
    @JvmField val useCaseConfigFactory: UseCaseConfigFactory
) {
    /** The adapter's view of one camera. */
    class AdaptedCamera(@JvmField val camera: CameraInternal)

    @JvmField val primaryCamera = AdaptedCamera(camera)
    @JvmField val secondaryCamera: AdaptedCamera? = secondaryCamera?.let { AdaptedCamera(it) }
    private val useCases = ArrayList<UseCase>()

    fun getUseCases(): ArrayList<UseCase> = synchronized(useCases) { ArrayList(useCases) }

    fun addUseCases(added: Collection<UseCase>) {
        synchronized(useCases) { for (useCase in added) if (useCase !in useCases) useCases.add(useCase) }
    }

    fun removeUseCases(removed: Collection<UseCase>) {
        synchronized(useCases) { useCases.removeAll(removed.toSet()) }
    }
}
