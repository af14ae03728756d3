// Stands in for CameraX's Logger (androidx.camera.core.Logger) under the name the code gives it, handed on to
// android.util.Log.
package log

import android.util.Log

object Logger2 {
    @JvmStatic fun isLogLevelEnabled(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)

    @JvmStatic fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
