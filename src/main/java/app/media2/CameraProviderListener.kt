package app.media2

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.google.common.util.concurrent.ListenableFuture
import kotlin.jvm.internal.Ref

/**
 * ObserverEffect's listener on the camera provider future: once it completes, the provider goes into
 * the holder the disposer shares and into [providerState], the error is cleared and [onReady] is told.
 * A failed future leaves the holder empty and shows its message in [errorState].
 * [sessionState] and [messageState] come with the caller's order; the listener doesn't read them.
 */
class CameraProviderListener(
    private val holder: Ref.ObjectRef<Any?>,
    @Suppress("UNUSED_PARAMETER") scope: DisposableEffectScope,
    private val future: ListenableFuture<ProcessCameraProvider>,
    private val errorState: MutableState<String?>,
    @Suppress("UNUSED_PARAMETER") sessionState: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") messageState: MutableState<Int>,
    private val onReady: (Any?) -> Unit,
    private val providerState: MutableState<Any?>,
) : Runnable {
    override fun run() {
        val provider = try {
            future.get()
        } catch (e: Exception) {
            errorState.value = e.message ?: "Kamera açılamadı"
            return
        }
        holder.element = provider
        providerState.value = provider
        errorState.value = null
        onReady(provider)
    }
}
