/*
 * Runs one deferred action picked by an integer code, casting the untyped target to the type that
 * branch expects. Branches shut down a camera, close a call socket, wait on a timer, update a
 * profile, await a deferred with a time limit, or fail a pending continuation after a delay.
 */
package app.coroutines

import android.util.Log
import app.cache.LogConfig
import app.cache.Logger as CacheLog
import app.cache.LoggingLevel as LogLevel
import app.call.CallConnection
import app.camera.Camera
import app.camera.CameraState
import app.camera.profiles.ProfileSettings
import app.camera.profiles.ProfileUpdater
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import logging.DebugLog as Logger2
import app.timing.ScheduledAction
import app.timing.ScheduledTask
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resumeWithException

/**
 * The target must match the type cast by the chosen branch, or run throws ClassCastException;
 * codes outside 0 to 4 take the last branch.
 */
class DelayedActionCoroutine(
    private val delayMillis: Long,
    private val action: Any,
    private val invocation: Int
) {

    // The invocation value selects which delayed action runs on the given target.
    suspend fun run() {
        when (invocation) {
            0 -> {
                delay(delayMillis)
                val camera = action as Camera
                // Checking state under the camera lock keeps another thread from closing the
                // camera between the check and the shutdown.
                synchronized(camera.lock) {
                    if (!camera.isClosed &&
                        camera.state != CameraState.CLOSING &&
                        camera.state != CameraState.CLOSED
                    ) {
                        camera.toString()
                        camera.controller.stop()
                        Camera.shutdown(camera)
                        camera.reset()
                    }
                }
            }
            1 -> {
                val conn = action as CallConnection
                // The wait uses the connection's ping interval; delayMillis only appears in the
                // log text.
                delay(conn.pingInterval)
                if (LogLevel.DEBUG >= LogConfig.level) {
                    CacheLog.log(LogLevel.DEBUG, null, "Ping timeout reached for ping sent at $delayMillis.")
                }
                conn.socket?.close(3000, "Ping timeout")
            }
            2 -> {
                val task = action as ScheduledAction
                task.timer.awaitDelay(delayMillis)
            }
            3 -> {
                val updater = action as ProfileUpdater
                // No delay here: delayMillis goes straight into the Offset.
                updater.update(Offset(delayMillis), ProfileSettings.DEFAULT)
            }
            4 -> {
                val cameraDeferred = action as CompletableDeferred<Boolean>
                Logger2.isLoggable(3, "CXCP")
                // The awaited Boolean is never null, so null means the time ran out; with
                // delayMillis 500 and no completion, completed is false.
                val completed = withTimeoutOrNull(delayMillis) { cameraDeferred.await() } != null
                if (completed)
                    Logger2.isLoggable(3, "CXCP")
                else if (Logger2.isLoggable(5, "CXCP"))
                    Log.w("CXCP", "applyScreenFlash: ScreenFlashListener completion timed out after $delayMillis ms")
            }
            else -> {
                val scheduledTask = action as ScheduledTask
                // The two waits total delayMillis; below 8 the first delay is non-positive and
                // returns at once.
                delay(delayMillis - 8L)
                delay(8L)
                val cont = scheduledTask.completion
                // A null completion is skipped.
                cont?.resumeWithException(PointerEventTimeoutCancellationException(delayMillis))
            }
        }
    }
}
