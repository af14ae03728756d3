/*
 * Runs one suspend job for a session, chosen by kind: 0 starts passkey registration with a POST, 1
 * does local cleanup around the active call, and any other kind fetches ICE data. run returns the
 * API call's result, or Unit for the cleanup.
 */
package app.media2

import app.chat2.ApiClient
import app.chat2.AccountStore
import app.chat2.Session
import app.crypto.EnvelopeCrypto
import app.crypto.RatchetManager

/** Background work for a session; [kind] selects the request or cleanup to run. */
internal class AuthCoroutine(
    private val kind: Int,
    private val viewModel: ChatViewModel,
    private val session: Session,
) {
suspend fun run(): Any? =
                when (kind) {
                    0 -> viewModel.apiClient.callApi(
                            "/v1/auth/passkey/register/begin",
                            session.sessionId,
                            "POST",
                            body = ApiClient.buildJson(),
                        )
                    1 -> {
                            val active = viewModel.getActiveCall()
                            // Cleanup runs only when the active call belongs to this session's
                            // user; with no active call the null-safe chain is false and nothing
                            // is cleared. It leaves the call first, then clears identity keys,
                            // ratchet state and the slot label.
                            if (active?.user?.id == session.user.id) {
                                viewModel.leaveCall(true)
                                EnvelopeCrypto.clearIdentityKeys(viewModel.appContext)
                                RatchetManager.clearAll(viewModel.appContext)
                                AccountStore.setSlotLabel(viewModel.appContext, "")
                            }
                            // The status is reported whether or not the cleanup above ran.
                            viewModel.reportStatus("Hesabın silindi")
                            Unit
                        }
                    else -> viewModel.apiClient.callApi(
                            "/v1/calls/ice",
                            session.sessionId,
                        )
                }
}
