package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * A call starting while the chat is open (the call phase leaves "idle"): the keyboard and the chat's panels
 * close and a voice note being recorded is thrown away, since the call takes the microphone.
 */
class CallPhaseEffect(
    private val viewModel: ChatViewModel,
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
    private val recorder: VoiceRecorder,
    private val isSending: MutableState<Any?>,
    private val currentClip: MutableState<Any?>,
    private val recordedClip: MutableState<Any?>,
    private val isRecording: MutableState<Any?>,
    private val emojiPanelOpen: MutableState<Any?>,
    private val stickerPanelOpen: MutableState<Any?>,
    private val attachPanelOpen: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        if (viewModel.callPhase() == "idle") return
        focusManager.clearFocus()
        keyboard?.hide()
        emojiPanelOpen.value = false
        stickerPanelOpen.value = false
        attachPanelOpen.value = false
        if (isRecording.value == true || isSending.value == true) {
            finishRecording(
                viewModel, recorder, isSending as MutableState<Boolean>, currentClip as MutableState<PlayerHandle?>,
                recordedClip as MutableState<java.io.File?>, isRecording as MutableState<Boolean>, false,
            )
        }
    }
}
