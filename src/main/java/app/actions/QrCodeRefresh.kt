/*
 * One suspend callable runs a different account-screen action depending on a mode number fixed at
 * construction, so each instance performs exactly one action. All modes share one state holder,
 * and its expected type depends on the mode: a String for modes 1, 3 and the fallback, a Boolean
 * written in mode 2. Only mode 3 returns real data, the JSON from the QR endpoint; every other
 * mode returns Unit.
 */
package app.actions

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.coroutines.AccountActionLauncher
import app.media2.ChatViewModel
import app.media2.AccountScreens
import app.media2.ApiLambdaDispatcher
import app.media2.StateSetter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class QrCodeRefresh(
    private val viewModel: ChatViewModel,
    private val state: MutableState<Any?>,
    private val mode: Int
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (mode) {
            0 -> Unit
            // Modes 1 and 2 touch the state only when the call status is anything other than
            // "idle".
            1 -> if (viewModel.callStatus() != "idle") {
                if ((state.value as String?) != null) state.value = null
            }
            2 -> if (viewModel.callStatus() != "idle") {
                state.value = false
            }
            3 -> {
                // A blank value fetches the current QR code, otherwise it is rotated
                val blank = (state.value as String).isBlank()
                // Having no session is an ordinary failure here, not a cancellation.
                val conn = viewModel.getActiveCall() ?: throw RuntimeException("Oturum yok")
                // The reference is taken before the network call and compared after it. If the
                // connection changed in between, the response is discarded by throwing
                // CancellationException, which coroutines treat as cancellation rather than an
                // error.
                val gen = viewModel.toSessionRef(conn)
                val msg: JSONObject = viewModel.apiClient.callApi(
                    if (!blank) "/v1/me/qr/rotate" else "/v1/me/qr",
                    conn.sessionId,
                    if (!blank) "POST" else "GET"
                )
                if (!viewModel.isCurrentConnection(gen)) throw CancellationException("Oturum değişti")
                return msg
            }
            4 -> viewModel.sendCallAction(ApiLambdaDispatcher(2), StateSetter(6, state))
            5 -> viewModel.sendCallAction(ApiLambdaDispatcher(3), StateSetter(7, state))
            6 -> AccountScreens.loadPacks(viewModel, state)
            7 -> {
                val consumer = StateSetter(2, state)
                val session = viewModel.getActiveCall()
                if (session != null) {
                    // The work runs in viewModelScope, not the scope passed in, so it is tied to
                    // the view model's lifetime and invoke returns without waiting for it.
                    viewModel.viewModelScope.launch(
                        Dispatchers.IO,
                        block = AccountActionLauncher(viewModel, session, consumer, null, 17)
                    )
                }
            }
            else -> {
                // The fallback handles any mode above 7 or below 0. The state holds the search
                // query, and without a session nothing is searched.
                val query = state.value as String
                val session = viewModel.getActiveCall()
                if (session != null) {
                    viewModel.searchChannels(session, query)
                }
            }
        }
        return Unit
    }
}
