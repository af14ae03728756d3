/*
 * Wraps closeInAppCamera as a no-argument function. Each invoke passes the dismiss callback, the
 * three camera flags, the pending reference and both result callbacks through unchanged, and arity
 * is stored but never read here.
 */
package app.media2

import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicReference

class CameraCloseAction(
    val onDismiss: Function0<Unit>,
    val cameraState: MutableState<Boolean>,
    val previewState: MutableState<Boolean>,
    val captureState: MutableState<Boolean>,
    val pendingRef: AtomicReference<Any?>,
    val onClose: Function1<Any?, Unit>,
    val onCancel: Function1<Any?, Unit>,
    val arity: Int
) : Function0<Unit> {
    override fun invoke() {
        closeInAppCamera(this.onDismiss, this.cameraState, this.previewState, this.captureState, this.pendingRef, this.onClose, this.onCancel)
    }
}
