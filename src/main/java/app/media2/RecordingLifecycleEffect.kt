package app.media2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

/**
 * The chat root's lifecycle effect (the chat root's copy of ComposeEffectFactory mode 2): while the chat shows,
 * the app leaving the screen ends a voice note being recorded without sending it (StopLifecycleObserver); the chat
 * leaving the screen removes the observer and does the same.
 */
class RecordingLifecycleEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: ChatViewModel,
    private val currentClip: MutableState<Any?>,
    private val recorder: VoiceRecorder,
    private val isSending: MutableState<Any?>,
    private val recordedClip: MutableState<Any?>,
    private val isRecording: MutableState<Any?>,
) : (Any?) -> DisposableEffectResult {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?): DisposableEffectResult {
        val observer = StopLifecycleObserver(viewModel, currentClip, recorder, isSending, recordedClip, isRecording)
        lifecycleOwner.lifecycle.addObserver(observer)
        return object : DisposableEffectResult {
            override fun dispose() {
                lifecycleOwner.lifecycle.removeObserver(observer)
                resetPending(recorder, isSending as MutableState<Boolean>)
                if (currentClip.value != null) {
                    finishRecording(
                        viewModel, recorder, isSending as MutableState<Boolean>, currentClip as MutableState<PlayerHandle?>,
                        recordedClip as MutableState<java.io.File?>, isRecording as MutableState<Boolean>, false,
                    )
                }
            }
        }
    }
}
