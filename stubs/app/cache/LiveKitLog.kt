// Stands in for LiveKit's logger (io.livekit.android.util.LKLog and LoggingLevel, not served) under the names app.cache
// gives them: a line is logged when its level is at least LogConfig.level (off unless the app turns it on), handed
// to android.util.Log.
package app.cache

import android.util.Log

enum class LogLevel(val priority: Int) {
    VERBOSE(Log.VERBOSE), INFO(Log.INFO), DEBUG(Log.DEBUG), WARN(Log.WARN), ERROR(Log.ERROR), WTF(Log.ASSERT), OFF(0)
}

object LogConfig {
    @JvmStatic var level: LogLevel = LogLevel.OFF
}

object CacheLog {
    @JvmStatic
    fun log(level: LogLevel, t: Throwable?, message: String) {
        if (level == LogLevel.OFF) return
        Log.println(level.priority, "LiveKit", if (t == null) message else message + "\n" + Log.getStackTraceString(t))
    }
}
