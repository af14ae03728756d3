// Stands in for LiveKit's logging (io.livekit.android.util.LoggingLevel, LiveKit.loggingLevel and LKLog; not served),
// under the names app.cache gives them: a message at or above the set level goes to android.util.Log.
package app.cache

import android.util.Log

/** LiveKit's levels, in its order (INFO before DEBUG). */
enum class LoggingLevel { VERBOSE, INFO, DEBUG, WARN, ERROR, WTF, OFF }

object LogConfig {
    /** LiveKit logs nothing unless the app sets a level. */
    @Volatile
    var level: LoggingLevel = LoggingLevel.OFF

    /** The same level under the name other copies read. */
    var loggingLevel: LoggingLevel
        get() = level
        set(value) {
            level = value
        }
}

typealias LogLevel = LoggingLevel

object Logger {
    fun log(level: LoggingLevel, t: Throwable?, message: String) {
        val priority = when (level) {
            LoggingLevel.VERBOSE -> Log.VERBOSE
            LoggingLevel.INFO -> Log.INFO
            LoggingLevel.DEBUG -> Log.DEBUG
            LoggingLevel.WARN -> Log.WARN
            LoggingLevel.ERROR -> Log.ERROR
            LoggingLevel.WTF, LoggingLevel.OFF -> Log.ASSERT
        }
        Log.println(priority, "LiveKit", if (t == null) message else message + "\n" + Log.getStackTraceString(t))
    }
}
