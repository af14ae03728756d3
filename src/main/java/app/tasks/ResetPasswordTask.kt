package app.tasks

import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Resets the password with the mailed code (on IO); [onDone] runs on the main thread when it went through. */
class ResetPasswordTask(
    private val viewModel: ChatViewModel,
    private val email: String,
    private val code: String,
    private val password: String,
    private val onDone: () -> Unit,
    private val continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val reset = runCatching { viewModel.apiClient.resetPassword(email.trim(), code.trim(), password) }
        withContext(Dispatchers.Main) {
            viewModel.setScreenSharing(false)
            reset.onSuccess { onDone() }.onFailure { viewModel.setErrorMessage(it.message ?: "\u015eifre yenilenemedi") }
        }
    }
}
