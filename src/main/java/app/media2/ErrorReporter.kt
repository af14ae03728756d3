package app.media2

/** A voice chat that could not be joined: the user is told and the phone is not in it. */
internal class ErrorReporter(private val viewModel: ChatViewModel) {
    fun report(e: Exception) {
        viewModel.voiceChatId.value = null
        viewModel.setErrorMessage(e.message ?: "Sesli sohbete katılınamadı")
    }
}
