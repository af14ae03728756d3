package app.session

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** The system setting an in-app update needs: permission for this app to install packages. */
object SystemChecks {
    fun isSatisfied(activity: Activity): Boolean = activity.packageManager.canRequestPackageInstalls()

    /** Opens the settings page where the user allows installs from this app. */
    fun request(activity: Activity) {
        runCatching {
            activity.startActivity(
                Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.packageName))
            )
        }
    }
}
