// Stands in for CameraX camera-pipe's log wrapper (androidx.camera.camera2.pipe.core.Log) under the name logging.Logger2:
// a line at a level for a tag, handed to android.util.Log when that level is logged (the copies' messages were not kept).
package logging

import android.util.Log

object Logger2 {
    /** Whether lines at [level] for [tag] are logged. */
    fun isLoggable(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)

    /** CameraX Logger.isLogLevelEnabled: the same check, called for its answer only. */
    @JvmStatic
    fun isLogLevelEnabled(level: Int, tag: String): Boolean = isLoggable(level, tag)

    @JvmStatic
    fun log(level: Int, tag: String) {
        if (Log.isLoggable(tag, level)) Log.println(level, tag, tag)
    }

    /** A warning line for [tag]. */
    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    /** An error line for [tag], with its cause. */
    @JvmStatic
    fun error(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}
