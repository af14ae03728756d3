package actions

import android.app.Activity
import androidx.lifecycle.viewModelScope
import app.chat2.ApiClient
import app.media2.ChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A passkey row's "Kaldır" (kind 21, the only kind built): deletes passkey [id] on the server, then [onDone] reloads the list. */
class PasskeyItemAction(
    private val activity: Activity,
    private val viewModel: ChatViewModel,
    private val id: String,
    private val onDone: () -> Unit,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val session = viewModel.getActiveCall() ?: return
        viewModel.setErrorMessage(null)
        viewModel.viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    viewModel.apiClient.callApi("/v1/auth/passkeys/" + ApiClient.encodePathSegment(id), session.sessionId, "DELETE")
                }
            }.onSuccess {
                viewModel.reportStatus("Passkey kaldırıldı")
                onDone()
            }.onFailure { viewModel.setErrorMessage(it.message ?: "Passkey kaldırılamadı") }
        }
    }
}
