package app.chat2

import androidx.biometric.BiometricPrompt

/** The app lock's prompt answer: success runs [onSuccess]; an error, a cancel or "PIN kullan" runs [onFailure]. */
internal class BiometricCallback(
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = onFailure()
}
