// Stand-in for CameraX's Logger.isLogLevelEnabled (not served) under the name diagnostics gives it.
package diagnostics

object LogUtil {
    @JvmStatic
    fun isLoggable(level: Int, tag: String): Boolean = android.util.Log.isLoggable(tag, level)
}
