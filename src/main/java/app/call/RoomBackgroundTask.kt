/*
 * Three RoomEngine helpers for background work: one prefetches region settings and logs failures
 * as warnings, one runs an EngineScopeTask in a child scope when engineScopeEnabled is set, and
 * one collects the event hub's shared flow.
 */
package app.call

import app.cache.LogConfig
import app.cache.Logger
import app.cache.LoggingLevel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.SharedFlow

internal suspend fun RoomEngine.prefetchRegionSettings() {
    try {
        val provider = regionProvider ?: return
        provider.fetchRegionSettings()
    } catch (e: Exception) {
        // Cancellation is rethrown so the calling coroutine still stops; any other exception is
        // only logged.
        if (e is CancellationException) {
            throw e
        }
        if (LoggingLevel.WARN >= LogConfig.level) {
            Logger.log(LoggingLevel.WARN, e, "could not fetch region settings")
        }
    }
}

internal suspend fun RoomEngine.runEngineScope() {
    if (engineScopeEnabled) {
        coroutineScope(EngineScopeTask(this, engine, null, 2))
    }
}

/**
 * The return type is Nothing because collecting a SharedFlow never completes normally; this only
 * exits through cancellation or an exception.
 */
internal suspend fun RoomEngine.collectParticipants(): Nothing {
    (eventHub
        .source
        .flow as SharedFlow<*>)
        .collect(EngineFlowCollector(this, 1))
}
