package app.media2

import kotlinx.coroutines.CoroutineScope

/**
 * The callee's session could not be built (CallSession's connect): on the main thread the call ends with an error,
 * unless the app has moved on to another call meanwhile.
 */
class CallFailureBlock(
    private val viewModel: ChatViewModel,
    private val scope: CoroutineScope,
    private val callId: String,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        if (viewModel.activeCallId != callId) return
        viewModel.setErrorMessage("Görüşme başlatılamadı")
        viewModel.endCall(true)
    }
}
