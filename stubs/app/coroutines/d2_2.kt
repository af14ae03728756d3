// Stands in for CameraX's LifecycleCameraProviderImpl under the R8 name app.coroutines gives it, over the
// ProcessCameraProvider stand-in: d = its CameraX, b = setCameraOperatingMode, c = bindToLifecycle with a use case
// group, e = configureInstanceInternal. The same merged class is also the app's take-photo callback (the slots of
// app.coroutines.CameraController, which app.media.DispatchTask reads: context the armed flag, prefsName the busy
// state, cameraSystem the pending target, masterKey/keysetHandle the two callbacks, cache the error callback,
// boundUseCases the error text; keysetName the capture target) and camera-pipe's request cache (cache a HashMap,
// context its lock).
package app.coroutines

import androidx.camera.core.Camera
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner

class d2_2(@JvmField val kind: Int) {
    @JvmField var d: Any? = ProcessCameraProvider.instance.cameraX
    @JvmField var context: Any? = null
    @JvmField var keysetName: Any? = null
    @JvmField var prefsName: Any? = null
    @JvmField var cameraSystem: Any? = null
    @JvmField var masterKey: Any? = null
    @JvmField var keysetHandle: Any? = null
    @JvmField var cache: Any? = null
    @JvmField var boundUseCases: Any? = null

    /** configureInstanceInternal: the provider's CameraX and application context. */
    fun e(cameraX: Any?, context: android.content.Context) {
        d = cameraX
        this.context = context
    }

    /**
     * The take-photo callback's failure (CameraController.onCaptureError): nothing unless the capture is still
     * armed; the busy state clears, the pending target goes to the discard callback, and the error text (the
     * exception's, else "Fotoğraf çekilemedi") to the error state and the error callback.
     */
    @Suppress("UNCHECKED_CAST")
    fun onCaptureFailed(error: Throwable) {
        if (!(context as java.util.concurrent.atomic.AtomicBoolean).get()) return
        (prefsName as androidx.compose.runtime.MutableState<Any?>).value = false
        app.media2.AccountScreens.consumeAndDispatch(
            cameraSystem as java.util.concurrent.atomic.AtomicReference<*>,
            masterKey as (Any?) -> Unit,
            keysetHandle as (Any?) -> Unit,
            false
        )
        val message = error.message ?: "Fotoğraf çekilemedi"
        (boundUseCases as androidx.compose.runtime.MutableState<Any?>).value = message
        (cache as (Any?) -> Unit).invoke(message)
    }

    companion object {
        @JvmStatic
        fun b(provider: d2_2, mode: Int) {
            val coordinator = (provider.d as h0.w_2).g!!.f as s.d_2
            synchronized(coordinator.b) { coordinator.e = mode }
        }

        @JvmStatic
        fun c(provider: d2_2, owner: LifecycleOwner, selector: h0.r_2, group: h0.q0_2): Camera =
            ProcessCameraProvider.instance.bindToLifecycle(owner, selector, *group.a.toTypedArray())
    }
}
