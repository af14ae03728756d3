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
 * ObserverEffect's dispose: the effect is marked stopped first, so a late provider callback sees it;
 * the pending capture is dropped, the progress and error states are cleared, and the provider the
 * listener stored (if it got that far) unbinds its use cases. Unbind errors are ignored so dispose
 * always completes. The title, the picked uris and the two result callbacks stay as they are.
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
    @Suppress("UNUSED_PARAMETER") onSuccess: (ProcessCameraProvider) -> Unit,
    @Suppress("UNUSED_PARAMETER") onFailure: (Exception) -> Unit,
    private val providerErrorState: MutableState<String?>,
) : DisposableEffectResult {
    override fun dispose() {
        started.set(false)
        pendingRef.set(null)
        progressState.value = null
        errorState.value = null
        providerErrorState.value = null
        try {
            (holder.element as? ProcessCameraProvider)?.unbindAll()
        } catch (t: Throwable) {
        }
    }
}
