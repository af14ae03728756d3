// Stands in for the launcher that activity-compose's rememberLauncherForActivityResult disposes, under the name
// app.launcher gives it: release unregisters it.
package app.launcher

import androidx.activity.result.ActivityResultLauncher

class LaunchHandle(val launcher: ActivityResultLauncher<*>) {
    fun release() = launcher.unregister()
}
