// Stands in for CameraX camera-lifecycle (androidx.camera.lifecycle.ProcessCameraProvider), which is not
// served here. The host has two generated cameras (back and front, see androidx.camera.core.GeneratedCamera);
// use cases bound to a lifecycle get frames while that lifecycle is at least STARTED, and are unbound
// when it is destroyed.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.GeneratedCamera
import androidx.camera.core.UseCase
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    private val cameras = mapOf(
        CameraSelector.LENS_FACING_BACK to GeneratedCamera(CameraSelector.LENS_FACING_BACK),
        CameraSelector.LENS_FACING_FRONT to GeneratedCamera(CameraSelector.LENS_FACING_FRONT),
    )
    // Which lifecycle each camera is bound to; one camera serves one lifecycle at a time.
    private val owners = HashMap<GeneratedCamera, LifecycleOwner>()
    private val observers = HashMap<LifecycleOwner, LifecycleEventObserver>()
    // The CameraX instance behind the provider (h0.w_2): its camera repository and operating mode.
    internal val cameraX = h0.w_2(cameras.values)

    val availableCameraInfos: List<CameraInfo> get() = cameras.values.map { it.cameraInfo }

    fun hasCamera(cameraSelector: CameraSelector): Boolean = cameras.containsKey(cameraSelector.lensFacing)

    fun isBound(useCase: UseCase): Boolean = useCase.camera != null

    /**
     * Real ProcessCameraProvider runs bindToLifecycle, unbind and unbindAll only on the main
     * thread and throws IllegalStateException from any other thread, while this stub runs them on
     * any thread without that check.
     */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera {
        val camera = cameras[cameraSelector.lensFacing]
            ?: throw IllegalArgumentException("Provided camera selector unable to resolve a camera for the given use case")
        check(lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) { "Trying to bind to a destroyed lifecycle" }
        val current = owners[camera]
        if (current != null && current !== lifecycleOwner) {
            throw IllegalArgumentException("Camera is already bound to a different lifecycle")
        }
        for (useCase in useCases) {
            val boundTo = useCase.camera
            if (boundTo != null && boundTo !== camera) {
                throw IllegalStateException("Use case $useCase already bound to a different lifecycle.")
            }
        }
        owners[camera] = lifecycleOwner
        for (useCase in useCases) {
            if (useCase.camera === camera) continue
            useCase.camera = camera
            camera.useCases.add(useCase)
            useCase.onBound(camera)
        }
        observe(lifecycleOwner)
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) camera.open()
        return camera
    }

    fun unbind(vararg useCases: UseCase) {
        for (useCase in useCases) {
            val camera = useCase.camera ?: continue
            camera.useCases.remove(useCase)
            useCase.camera = null
            useCase.onUnbound()
            if (camera.useCases.isEmpty()) release(camera)
        }
    }

    fun unbindAll() {
        for (camera in cameras.values) unbind(*camera.useCases.toTypedArray())
    }

    private fun release(camera: GeneratedCamera) {
        camera.close()
        val owner = owners.remove(camera) ?: return
        if (owner !in owners.values) observers.remove(owner)?.let { owner.lifecycle.removeObserver(it) }
    }

    private fun observe(owner: LifecycleOwner) {
        if (observers.containsKey(owner)) return
        val observer = LifecycleEventObserver { _, event ->
            val bound = owners.filterValues { it === owner }.keys
            when (event) {
                Lifecycle.Event.ON_START -> bound.forEach { it.open() }
                Lifecycle.Event.ON_STOP -> bound.forEach { it.close() }
                Lifecycle.Event.ON_DESTROY -> bound.forEach { unbind(*it.useCases.toTypedArray()) }
                else -> {}
            }
        }
        observers[owner] = observer
        owner.lifecycle.addObserver(observer)
    }

    companion object {
        internal val instance by lazy { ProcessCameraProvider() }

        /** Completes at once: the generated cameras need no start-up. */
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            ResolvableFuture.create<ProcessCameraProvider>().apply { set(instance) }
    }
}
