package app.media2

import androidx.compose.runtime.MutableState

/**
 * Runs once a password reset went through (kind 1, the only one built): the code and new password
 * are emptied, the form goes back to the e-mail step and says the reset is done.
 */
class PasswordResetCallback(
    private val resetState: MutableState<Any?>,
    private val code: MutableState<String>,
    private val password: MutableState<String>,
    private val resultState: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        code.value = ""
        password.value = ""
        resetState.value = false
        resultState.value = "\u015eifren yenilendi. Yeni \u015fifrenle giri\u015f yapabilirsin."
    }
}
