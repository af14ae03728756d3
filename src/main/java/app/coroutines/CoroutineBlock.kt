package app.coroutines

import app.chat2.ApiClient
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sign-in requests run on IO before there is a session; [kind] picks one and [argument] is its input. Kind 19
 * (CaptionTarget kind 11) mails a password reset code to the address in [argument]; once it went out the address
 * reaches [onResult], and the loading flag the caller set is cleared either way.
 */
class CoroutineBlock(
    private val viewModel: ChatViewModel,
    private val argument: String,
    private val onResult: (Any?) -> Unit,
    private val continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val sent = runCatching {
            viewModel.apiClient.callApi("/v1/auth/password/recovery/start", null, "POST", ApiClient.buildJson("email" to argument))
        }
        withContext(Dispatchers.Main) {
            viewModel.setLoading(false)
            sent.onSuccess { onResult(argument) }.onFailure { viewModel.setErrorMessage(it.message ?: "Kod gönderilemedi") }
        }
    }
}
