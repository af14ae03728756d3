// Stands in for LiveKit's logging (LoggingLevel, LiveKit.loggingLevel, LKLog; not served) under the names logging
// gives them: the same level, setting and sink as app.cache's.
package logging

typealias LogLevel = app.cache.LoggingLevel

typealias Logger = app.cache.Logger

object LogConfig {
    val minLevel: LogLevel get() = app.cache.LogConfig.level
}
