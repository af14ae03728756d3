// Stands in for CameraX camera-pipe's log wrapper (androidx.camera.camera2.pipe.core.Log) under the name
// logging.DebugLog: whether a level is logged for a tag, answered by android.util.Log.
package logging

import android.util.Log

object DebugLog {
    fun isLoggable(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)
}
