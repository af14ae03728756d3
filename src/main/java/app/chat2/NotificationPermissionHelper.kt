package app.chat2

import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

/// System authentication prompt.
internal object NotificationPermissionHelper {
    /// Authenticators allowed for the prompt; a wider set is used below API 30.
    val authenticators: Int = if (Build.VERSION.SDK_INT >= 30) 32783 else 33023

    /// Shows the prompt and runs [onAuthenticated] on success; runs it directly when the
    /// device can't authenticate with [authenticators].
    fun authenticate(activity: FragmentActivity, title: String, onAuthenticated: () -> Unit) {
        val manager = BiometricManager.from(activity)
        val allowed = authenticators
        if (manager.canAuthenticate(allowed) != 0) {
            onAuthenticated()
            return
        }
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), BiometricAuthCallback(onAuthenticated))
        val builder = BiometricPrompt.PromptInfo.Builder()
        builder.setTitle(title)
        builder.setAllowedAuthenticators(allowed)
        prompt.authenticate(builder.build())
    }
}
