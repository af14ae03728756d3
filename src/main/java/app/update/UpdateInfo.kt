package app.update

/** A published release: its version name and where its APK is downloaded from. */
data class UpdateInfo(val versionName: String, val apkUrl: String)
