package app.info

import android.content.Context
import android.content.pm.PackageInfo

/** The app's own package info, read from the package manager (CaptureCoroutine cases 11 and 12 load it). */
class AppInfo(private val context: Context) {
    fun load(): PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
}
