package app.media2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs [job] on IO with the API client and the signed-in session's token, then hands its result to
 * [callback] on main. With no session nothing runs; a failure shows its message instead.
 */
fun ChatViewModel.requestAction(job: (Any?, Any?) -> Any?, callback: (Any?) -> Unit) {
    val session = currentSession() ?: return
    viewModelScope.launch {
        val result = runCatching { withContext(Dispatchers.IO) { job(apiClient, session.sessionId) } }
        result.onSuccess { callback(it) }.onFailure { setErrorMessage(it.message ?: "İşlem başarısız") }
    }
}
