package app.media2

import androidx.compose.runtime.MutableState
import app.chat2.ApiClient

/**
 * The password card's button (kind 0, the only one its caller makes): the current password is checked
 * (step-up), then the new one is set; the fields empty once it is done, and the server's refusal shows as
 * the error line.
 */
class PasswordChangeAction(
    private val viewModel: ChatViewModel,
    private val currentPassword: MutableState<String>,
    private val newPassword: MutableState<String>,
    private val confirmPassword: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val current = currentPassword.value
        val password = newPassword.value
        viewModel.setErrorMessage(null)
        viewModel.sendCallAction({ api, token ->
            api.callApi("/v1/auth/step-up", token, "POST", ApiClient.buildJson("password" to current))
            api.setCredentials(token, null, null, password, null, null)
        }) {
            currentPassword.value = ""
            newPassword.value = ""
            confirmPassword.value = ""
            viewModel.showMessage("Şifren değişti")
        }
    }
}
