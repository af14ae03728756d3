/*
 * Runs one of two follow-up actions chosen by kind, and each acts only while account still holds
 * the view model's current connection.
 */
package app.media2

import android.content.Context
import app.chat2.SessionEpochOwner

internal class DiagnosticsRetryJob(
    private val kind: Int,
    private val viewModel: ChatViewModel,
    private val account: SessionEpochOwner,
    private val token: String,
) {
    suspend operator fun invoke() {
        when (kind) {
            1 -> {
                val appContext: Context = viewModel.appContext
                val api = viewModel.apiClient
                val diagnostics = appContext.getSharedPreferences("whyo-diagnostics", 0)
                // Preferences mode 0 is MODE_PRIVATE. An upload happens only when diagnostics are
                // enabled, the connection is current and a pending version is stored, and these
                // checks run again inside runCatching.
                if (diagnostics.getBoolean("enabled", false) && viewModel.isCurrentConnection(account)) {
                    val pending = diagnostics.getString("pending_version", null)
                    if (pending != null) {
                        runCatching {
                            if (diagnostics.getBoolean("enabled", false) && viewModel.isCurrentConnection(account)) {
                                api.diagUpload(token, pending)
                                // The stored value is cleared only if it still equals the uploaded
                                // one, so a newer version written during the upload stays. A
                                // failed upload is swallowed by runCatching and leaves the value
                                // in place.
                                if (viewModel.isCurrentConnection(account) && diagnostics.getString("pending_version", null) == pending) {
                                    diagnostics.edit().remove("pending_version").commit()
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // For any kind other than 1, the error is shown and the call is ended with a
                // signal only if the call named by token is still active on the current
                // connection.
                if (viewModel.isCurrentConnection(account) && viewModel.activeCallId == token) {
                    viewModel.setErrorMessage("Arama motoru başlatılamadı")
                    viewModel.endCall(sendSignal = true)
                }
            }
        }
    }
}
