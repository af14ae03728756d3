/*
 * Applies voice-note transcription outcomes to the view model's per-message maps and starts new
 * transcription requests. Variant 0 stores a transcript, variant 1 an error and variant 2 a
 * progress notice. Variants 3 and above launch run through launchOnIo for the active call. run
 * performs the request and then posts variant 0 or 1 back on the main thread.
 */
package app.media2

import app.chat2.Message
import app.chat2.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PendingUpdateTask(
    val variant: Int,
    val viewModel: ChatViewModel,
    val message: Message,
    val text: String,
) {
    fun run() {
        when (variant) {
            0 -> {
                viewModel.attachmentNotice.remove(message.id)
                // An empty transcript counts as no speech found and is recorded as an error
                // instead.
                if (text.length > 0) {
                    viewModel.voiceAutoPlayed.put(message.id, text)
                    return
                } else {
                    viewModel.attachmentError.put(message.id, "Ses kaydında konuşma algılanamadı")
                    return
                }
            }
            1 -> {
                viewModel.attachmentNotice.remove(message.id)
                viewModel.attachmentError.put(message.id, text)
                return
            }
            2 -> {
                viewModel.attachmentNotice.put(message.id, text)
                return
            }
            3 -> {
                val t = requireNotNull(text)
                val call = viewModel.getActiveCall()
                // Without an active call nothing is started and no map is changed.
                if (call != null) {
                    viewModel.launchOnIo(call) {
                        app.media2.run(call, viewModel, message, t)
                    }
                }
                return
            }
            else -> {
                val call = viewModel.getActiveCall()
                if (call != null) {
                    viewModel.launchOnIo(call) {
                        app.media2.run(call, viewModel, message, text)
                    }
                }
                return
            }
        }
    }
}

/**
 * The voice note's transcription request, [conversationId] being its chat: the transcript (variant 0) or the
 * error (variant 1) comes back on the main thread.
 */
suspend fun run(session: Session, viewModel: ChatViewModel, message: Message, conversationId: String) {
    // Failures are captured rather than thrown. A missing text field gives an empty string, which
    // variant 0 records as no speech.
    val result = runCatching { viewModel.apiClient.transcribeMessage(session.sessionId, conversationId, message.id).optString("text") }
    withContext(Dispatchers.Main) {
        // An exception without a message falls back to a fixed error text.
        result.onSuccess { PendingUpdateTask(0, viewModel, message, it).run() }
            .onFailure { PendingUpdateTask(1, viewModel, message, it.message ?: "Yazıya dökülemedi").run() }
    }
}
