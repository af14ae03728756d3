package app.media2

/** The voice chat offered the microphone but it isn't granted: the phone stays in, listening, and says so. */
internal class VoiceSessionCleanup(private val viewModel: ChatViewModel) {
    fun clear() {
        viewModel.setStatusMessage("Mikrofon izni yok: sesli sohbeti yalnızca dinliyorsun")
    }
}
