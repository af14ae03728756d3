// Stand-in for LiveKit's logging (LoggingLevel, LiveKit.loggingLevel, LKLog) under the names app.logging gives
// them: the same as app.cache's copy.
package app.logging

typealias LogLevel = app.cache.LoggingLevel

typealias LogConfig = app.cache.LogConfig

typealias Logger = app.cache.Logger
