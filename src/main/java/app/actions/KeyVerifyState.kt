package app.actions

import android.content.Context
import android.content.Intent
import app.chat2.JsonMappers
import app.chat2.User
import app.crypto.RatchetManager
import app.media2.ChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks that the identity key the server holds for the signed-in user is this device's; a
 * mismatch (keys replaced on another device) is reported on the status line.
 */
suspend fun KeyVerifyState(viewModel: ChatViewModel) {
    val session = viewModel.currentSession() ?: return
    val mismatch = withContext(Dispatchers.IO) {
        runCatching {
            val published = JsonMappers.parseUser(viewModel.apiClient.callApi("/v1/me", session.sessionId).getJSONObject("user")).identityPubkey
            val local = RatchetManager.identityKeys(viewModel.appContext).first
            published.isNotBlank() && local.isNotBlank() && published != local
        }.getOrDefault(false)
    }
    if (mismatch) viewModel.reportStatus("Kimlik anahtarın bu cihazdakiyle uyuşmuyor")
}

