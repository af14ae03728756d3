package app.media2

class PendingUpdateTask(
    val variant: Int,
    val viewModel: ChatViewModel,
    val message: Message,
    val text: String,
) {
    /**
     * What text means depends on variant: a result, an error or a notice.
     */
    fun run() {
        when (variant) {
            0 -> {
                viewModel.pendingMessages.remove(message.id)
                // Empty text stores a fixed error message in place of a result.
                if (text.length > 0) {
                    viewModel.voiceAutoPlayed.put(message.id, text)
                    return
                } else {
                    viewModel.attachmentError.put(message.id, "Ses kaydında konuşma algılanamadı")
                    return
                }
            }
            1 -> {
                viewModel.pendingMessages.remove(message.id)
                viewModel.attachmentError.put(message.id, text)
                return
            }
            2 -> {
                // A notice leaves the message in pendingMessages.
                viewModel.attachmentNotice.put(message.id, text)
                return
            }
            3 -> {
                val t = requireNotNull(text)
                val call = viewModel.getActiveCall()
                // Without an active call nothing runs. The work runs on IO, tied to that call.
                if (call != null) {
                    viewModel.launchOnIo(call) {
                        PendingUpdateTaskKt.run(call, viewModel, message, t)
                    }
                }
                return
            }
            else -> {
                val call = viewModel.getActiveCall()
                if (call != null) {
                    viewModel.launchOnIo(call) {
                        ChatViewModel.run(call, viewModel, message, text)
                    }
                }
                return
            }
        }
    }
}
