// Stands in for activity-compose's internal ActivityResultLauncherHolder: rememberLauncherForActivityResult keeps the
// registered launcher in it, and its DisposableEffect unregisters the launcher through it.
package app.action

import androidx.activity.result.ActivityResultLauncher

class LauncherHolder {
    var launcher: ActivityResultLauncher<Any?>? = null

    fun unregister() {
        launcher?.unregister() ?: throw IllegalStateException("Launcher has not been initialized")
    }
}
