package app.actions

import app.chat2.Session
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Completes the account (on IO): name, user name, password and the e-mail with its code go to
 * the credentials route; the signed-in user is replaced with the answer.
 */
class ProfileUpdateTask(
    private val viewModel: ChatViewModel,
    private val session: Session,
    private val displayName: String,
    private val username: String,
    private val password: String,
    private val email: String,
    private val emailCode: String,
    private val continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val updated = runCatching {
            viewModel.apiClient.setCredentials(
                session.sessionId, displayName.trim(), username.trim().ifBlank { null }, password.ifBlank { null },
                email.trim().ifBlank { null }, emailCode.trim().ifBlank { null }
            )
        }
        viewModel.runOnMain(viewModel.toSessionRef(session)) {
            updated.onSuccess { viewModel.setActiveSession(session.copy(user = it)) }
                .onFailure { viewModel.setErrorMessage(it.message ?: "Hesap kaydedilemedi") }
        }
    }
}
