package app.media2

import android.net.Uri
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * ObserverEffect's dispose, as LiveLocationDisposable does for the recorder: the effect is marked
 * stopped first, so a late provider callback sees it; the pending capture is discarded (its file
 * deleted, [onDiscarded] told), the progress and error states are cleared, and the provider the
 * listener stored (if it got that far) unbinds its use cases. Unbind errors are ignored so dispose
 * always completes. The title and the picked uris stay as they are.
 */
class CameraEffectDisposer(
    private val holder: Ref.ObjectRef<Any?>,
    private val started: AtomicBoolean,
    @Suppress("UNUSED_PARAMETER") scope: DisposableEffectScope,
    @Suppress("UNUSED_PARAMETER") titleState: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") urisState: MutableState<List<Uri>>,
    private val errorState: MutableState<String?>,
    private val progressState: MutableState<Any?>,
    private val pendingRef: AtomicReference<Any?>,
    private val onCaptured: (String) -> Unit,
    private val onDiscarded: (String) -> Unit,
    private val providerErrorState: MutableState<String?>,
) : DisposableEffectResult {
    override fun dispose() {
        started.set(false)
        finishCapture(pendingRef as AtomicReference<InAppCameraTarget?>, onCaptured, onDiscarded, false)
        progressState.value = null
        errorState.value = null
        providerErrorState.value = null
        try {
            (holder.element as? ProcessCameraProvider)?.unbindAll()
        } catch (t: Throwable) {
        }
    }
}
