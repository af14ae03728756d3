package chat

import app.media2.ChatViewModel

/** Shows a failed step's error (kind 14: the sticker pack could not be made). */
class ViewModelErrorAction(private val viewModel: ChatViewModel, private val error: Exception, private val kind: Int) : () -> Unit {
    override fun invoke() = viewModel.setErrorMessage(error.message ?: "Çıkartma paketi oluşturulamadı")
}
