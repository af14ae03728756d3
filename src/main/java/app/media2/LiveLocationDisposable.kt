/*
 * Tears down live location capture when the Compose effect that created it is disposed. dispose
 * first raises the finished flag and clears the active flag. It then closes the current recording
 * and resets the listening, paused and debug states. Next it hands jobRef and both callbacks to
 * AccountScreens.consumeAndDispatch, and finally unbinds every camera use case.
 */
package app.media2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.camera.lifecycle.ProcessCameraProvider as CameraBinder
import androidx.camera.video.Recording as RecordingHandle
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class LiveLocationDisposable(
    private val finished: Ref.BooleanRef,
    private val active: AtomicBoolean,
    scope: DisposableEffectScope,
    val watchdog: MutableState<RecordingHandle?>,
    private val isListening: MutableState<Boolean>,
    private val isPaused: MutableState<Boolean>,
    private val debugLoggingEnabled: MutableState<Boolean>,
    private val jobRef: AtomicReference<Job?>,
    private val onError: (Any?) -> Unit,
    private val buttonRef: (Any?) -> Unit,
    val binderHolder: MutableState<CameraBinder?>,
) : DisposableEffectResult {

    override fun dispose() {
        finished.element = true
        active.set(false)
        // Any failure while closing the recording is ignored, so the state resets below always
        // run.
        try {
            watchdog.value?.close()

        } catch (t: Throwable) {
        }
        watchdog.value = null
        isListening.value = false
        isPaused.value = false
        debugLoggingEnabled.value = false
        AccountScreens.consumeAndDispatch(jobRef, onError, buttonRef, false)
        // Unbinding errors are swallowed as well; this is the last step.
        try {
            binderHolder.value?.unbindAll()
        } catch (t: Throwable) {
        }
    }
}
