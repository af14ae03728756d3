package app.media2

import androidx.compose.runtime.MutableState
import java.io.File

/**
 * A voice note's microphone answer (ComposeEffectFactory mode 0): granted goes on to [onGranted]; refused ends a
 * recording under way unsent (the states as the chat root's recording effect holds them) and tells the user.
 */
@Suppress("UNCHECKED_CAST")
fun handlePermissionResult(
    viewModel: ChatViewModel,
    onGranted: (Any?) -> Any?,
    currentClip: MutableState<Any?>,
    recorder: VoiceRecorder,
    isSending: MutableState<Any?>,
    recordedClip: MutableState<Any?>,
    isRecording: MutableState<Any?>,
    granted: Boolean,
) {
    if (granted) {
        onGranted(true)
        return
    }
    resetPending(recorder, isSending as MutableState<Boolean>)
    if (currentClip.value != null) {
        finishRecording(
            viewModel, recorder, isSending, currentClip as MutableState<PlayerHandle?>,
            recordedClip as MutableState<File?>, isRecording as MutableState<Boolean>, false,
        )
    }
    viewModel.reportStatus("Mikrofon izni gerekli")
}
