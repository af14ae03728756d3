/*
 * Two no-argument handlers read form fields from Compose state and start account work on the view
 * model. One checks a new password's byte length and launches a password-reset task on the IO
 * dispatcher. The other starts a profile update only while a session is active. Each field is
 * copied to a local value first, so edits made after submitting do not reach the running task.
 */
package app.actions

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.media2.ChatViewModel
import app.media2.PasswordResetCallback
import app.tasks.ResetPasswordTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthActions(
    private val viewModel: ChatViewModel,
    private val email: MutableState<String>,
    private val code: MutableState<String>,
    private val password: MutableState<String>,
    private val resetState: MutableState<Any?>,
    private val resultState: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        val emailValue = email.value
        val codeValue = code.value
        val passwordValue = password.value
        // The callback gets the reset and result holders plus the code and password fields.
        val onDone = PasswordResetCallback(resetState, code, password, resultState, 1)
        // The limit applies to the UTF-8 encoded length, not to the character count
        val length = passwordValue.toByteArray(Charsets.UTF_8).size
        // Example: "şifre123" has 8 characters, but "ş" takes two UTF-8 bytes, so it is 9 bytes
        // and passes. Thirty-six copies of "ğ" make 72 bytes and are accepted, while thirty-seven
        // make 74 bytes and fall into the error branch.
        if (length in 8..72) {
            viewModel.setScreenSharing(true)
            viewModel.setErrorMessage(null)
            viewModel.viewModelScope.launch(
                Dispatchers.IO,
                block = ResetPasswordTask(viewModel, emailValue, codeValue, passwordValue, onDone, null, 6)
            )
        } else {
            viewModel.setErrorMessage(
                "Parola 8–72 bayt olmalı; Türkçe harf ve emojiler birden fazla bayt kullanabilir."
            )
        }
    }
}

class ProfileSubmitHandler(
    private val viewModel: ChatViewModel,
    private val display: MutableState<String>,
    private val username: MutableState<String>,
    private val password: MutableState<String>,
    private val email: MutableState<String>,
    private val emailCode: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val displayValue = display.value
        val usernameValue = username.value
        val passwordValue = password.value
        val emailValue = email.value
        val emailCodeValue = emailCode.value
        val session = viewModel.getActiveCall()
        // Without an active session, submitting does nothing and no error message is set.
        if (session != null) {
            viewModel.launchOnIo(
                session,
                ProfileUpdateTask(
                    viewModel, session, displayValue, usernameValue, passwordValue,
                    emailValue, emailCodeValue, null
                )
            )
        }
    }
}
