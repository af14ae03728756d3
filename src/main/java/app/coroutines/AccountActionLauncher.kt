package app.coroutines

import app.chat2.Session
import app.chat2.User
import app.media2.ChatViewModel
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Account requests run on IO for [session]; [kind] picks the request and [argument] holds its input.
 * Kind 17 reads the account's own user and hands its display name to [argument] (the profile form's name
 * setter); kind 21 uploads the avatar JPEG in [argument] (a File) and deletes it afterwards.
 */
class AccountActionLauncher(
    private val viewModel: ChatViewModel,
    private val session: Session,
    private val argument: Any?,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            17 -> {
                val ref = viewModel.toSessionRef(session)
                val me = runCatching { app.chat2.JsonMappers.parseUser(viewModel.apiClient.callApi("/v1/me", session.sessionId).getJSONObject("user")) }
                me.onSuccess { user -> viewModel.runOnMain(ref) { (argument as (Any?) -> Unit)(user.displayName) } }
            }
            21 -> {
                val file = argument as File
                val ref = viewModel.toSessionRef(session)
                try {
                    val user: User = viewModel.apiClient.uploadAvatar(file, session.sessionId, "image/jpeg")
                    // The new avatar shows only while the same account is still signed in.
                    viewModel.runOnMain(ref) { viewModel.setActiveSession(session.copy(user = user)) }
                } catch (e: Exception) {
                    viewModel.runOnMain(ref) { viewModel.reportStatus(e.message ?: "Fotoğraf yüklenemedi") }
                } finally {
                    file.delete()
                }
            }
        }
    }
}
