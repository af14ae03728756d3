/*
 * Blocks the stranger on a background coroutine started by launchOnIo, then reports the result and
 * closes the dialog on the main thread.
 */
package app.media2

import androidx.compose.runtime.MutableState
import app.chat2.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Blocks the stranger behind a message request, then closes the request dialog. */
class BlockAction(
    private val viewModel: ChatViewModel,
    private val member: User,
    private val dialogState: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        val vm = viewModel
        // With no active call nothing is sent and the dialog stays open.
        val session = vm.activeCall ?: return
        vm.launchOnIo(session) {
            val blocked = runCatching { vm.apiClient.blockUser(session.sessionId, member.id) }
            // The dialog closes after success and failure alike; only the message differs.
            withContext(Dispatchers.Main) {
                blocked.onSuccess { vm.showNotice("Kişi engellendi") }.onFailure { vm.setErrorMessage(it.message ?: "Engellenemedi") }
                dialogState.value = false
            }
        }
    }
}
