package app.chat2

import android.os.Build
import androidx.fragment.app.FragmentActivity
import c0.PromptBuilder
import c3.PermissionManager
import androidx.core.content.ContextCompat
import jb.Listener
import v8.ActivityHolder

/// System authentication prompt.
internal object NotificationPermissionHelper {
    /// Authenticators allowed for the prompt; a wider set is used below API 30.
    val authenticators: Int = if (Build.VERSION.SDK_INT >= 30) 32783 else 33023

    /// Shows the prompt and runs [onAuthenticated] on success; runs it directly when the
    /// device can't authenticate with [authenticators].
    fun authenticate(activity: FragmentActivity, title: String, onAuthenticated: () -> Unit) {
        val manager = PermissionManager(ActivityHolder(activity, 1))
        val allowed = authenticators
        if (manager.canAuthenticate(allowed) != 0) {
            onAuthenticated()
            return
        }
        val prompt = Listener(activity, ContextCompat.getMainExecutor(activity), BiometricUnlockCallback(onAuthenticated))
        val builder = PromptBuilder(15)
        builder.title = title
        builder.allowedAuthenticators = allowed
        prompt.authenticate(builder.build())
    }
}
