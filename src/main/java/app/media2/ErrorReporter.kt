package app.media2

/** A voice chat that could not be joined: the user is told and the phone is not in it. */
internal class ErrorReporter(private val viewModel: ChatViewModel) : () -> Unit {
    private var error: Exception? = null
    private var kind = 0

    /** Kind 1: a member's removal that failed (CallSession's updateMembership), told on the main thread. */
    constructor(viewModel: ChatViewModel, error: Exception, kind: Int) : this(viewModel) {
        this.error = error
        this.kind = kind
    }

    override fun invoke() {
        viewModel.setErrorMessage(error?.message ?: "Üye çıkarılamadı")
    }

    fun report(e: Exception) {
        viewModel.voiceChatId.value = null
        viewModel.setErrorMessage(e.message ?: "Sesli sohbete katılınamadı")
    }
}
