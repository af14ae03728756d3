// Stands in for an unserved library's timed action (real name not known) under the names app.timing gives it: its
// timer waits the given milliseconds (app.coroutines.DelayedActionCoroutine kind 2).
package app.timing

import kotlinx.coroutines.delay

class ActionTimer {
    suspend fun awaitDelay(millis: Long) {
        delay(millis)
    }
}

class ScheduledAction(val timer: ActionTimer = ActionTimer())
