package app.media2

import androidx.compose.runtime.MutableState

/** The header's call buttons: a running voice note is dropped, then the call starts (true for video) through launchCapture. */
class TopBarActionHandler(
    private val viewModel: ChatViewModel,
    private val onAction: (Any?) -> Any?,
    private val isRecording: MutableState<Any?>,
    private val recorder: VoiceRecorder,
    private val isSending: MutableState<Any?>,
    private val currentClip: MutableState<Any?>,
    private val recordedClip: MutableState<Any?>
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(video: Any?) {
        launchCapture(
            viewModel, { captureVideo: Boolean -> onAction(captureVideo) }, isRecording as MutableState<Boolean>, recorder,
            isSending as MutableState<Boolean>, currentClip as MutableState<PlayerHandle?>,
            recordedClip as MutableState<java.io.File?>, video as Boolean
        )
    }
}
