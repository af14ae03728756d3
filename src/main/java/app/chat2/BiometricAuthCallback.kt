/*
 * Wraps a no-argument lambda as a BiometricPrompt callback that runs it on each successful
 * authentication and ignores errors.
 */
package app.chat2

import androidx.biometric.BiometricPrompt

internal class BiometricAuthCallback(
    private val callback: () -> Unit,
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = callback()
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // Hatalar yok sayılır.
    }
}
