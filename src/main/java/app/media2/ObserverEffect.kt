/*
 * Serves as the body of a Compose DisposableEffect for the camera. It marks initialized, requests
 * the ProcessCameraProvider future, registers a CameraProviderListener on executor, and returns a
 * CameraEffectDisposer. listenerHolder is a single Ref.ObjectRef given to both, so a value the
 * listener stores there is visible to the disposer at dispose time. userFlow and the effect scope
 * are also passed to both sides.
 */
package app.media2

import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

class ObserverEffect(
    private val initialized: AtomicBoolean,
    private val context: Context,
    private val executor: Executor,
    private val userFlow: MutableState<String?>,
    private val sessionFlow: MutableState<String>,
    private val messageFlow: MutableState<Int>,
    private val callback: (Any?) -> Unit,
    private val chatFlow: MutableState<Any?>,
    private val titleFlow: MutableState<String>,
    private val uriFlow: MutableState<List<android.net.Uri>>,
    private val errorFlow: MutableState<String?>,
    private val progressFlow: MutableState<Any?>,
    private val pendingRef: AtomicReference<Any?>,
    private val onSuccess: (String) -> kotlin.Unit,
    private val onFailure: (String) -> kotlin.Unit,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        // Set each time the effect starts; the disposer receives the same AtomicBoolean.
        initialized.set(true)
        val cameraListenableFuture = ProcessCameraProvider.getInstance(context)
        // Dinleyici ile dispose arasında paylaşılan değer.
        val listenerHolder = Ref.ObjectRef<Any?>()
        // The listener runs on executor when the future completes, which can be after this method
        // has returned the disposer.
        cameraListenableFuture.addListener(
            CameraProviderListener(
                listenerHolder,
                effectScope,
                cameraListenableFuture,
                userFlow,
                sessionFlow,
                messageFlow,
                callback,
                chatFlow,
            ),
            executor,
        )

        // Only the disposer receives the title, URI, error and progress states, pendingRef and the
        // success and failure callbacks; the listener gets none of these.
        return CameraEffectDisposer(
            listenerHolder,
            initialized,
            effectScope,
            titleFlow,
            uriFlow,
            errorFlow,
            progressFlow,
            pendingRef,
            onSuccess,
            onFailure,
            userFlow,
        )
    }
}
