package app.media2

import android.app.Activity
import androidx.lifecycle.viewModelScope
import app.call.ActionTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The passkey card's "Passkey ekle" (kind 6, the only kind built): the server's creation options
 * ([AuthCoroutine] 0), a new passkey from the system ([CredentialHelper]), the server's finish step ([ActionTask]
 * 12); then [onDone] reloads the list. A refusal on the way is shown as the error.
 */
class PasskeyCardAction(
    private val viewModel: ChatViewModel,
    private val activity: Activity,
    private val onDone: () -> Unit,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val session = viewModel.getActiveCall() ?: return
        viewModel.setErrorMessage(null)
        viewModel.viewModelScope.launch {
            runCatching {
                val begin = withContext(Dispatchers.IO) { AuthCoroutine(0, viewModel, session).run() as JSONObject }
                // The options may come wrapped as {"publicKey": {...}}.
                val options = begin.optJSONObject("publicKey") ?: begin
                val response = CredentialHelper(activity).createCredential(activity, options.toString())
                withContext(Dispatchers.IO, ActionTask(viewModel, session, JSONObject(response), null, 12) as suspend CoroutineScope.() -> Any?)
            }.onSuccess {
                viewModel.reportStatus("Passkey eklendi")
                onDone()
            }.onFailure { viewModel.setErrorMessage(it.message ?: "Passkey eklenemedi") }
        }
    }
}
