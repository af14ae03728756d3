package app.media2

import app.chat2.RequestScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a result on the main thread only while the account generation, user and session it was
 * asked for are still the current ones (read through [epoch], [userId] and [sessionId]).
 */
class KeyGate {
    suspend fun run(scope: RequestScope, epoch: () -> Any?, userId: () -> Any?, sessionId: () -> Any?, apply: () -> Any?): Boolean =
        withContext(Dispatchers.Main) {
            if (epoch() != scope.epoch || userId() != scope.userId || sessionId() != scope.accessToken) return@withContext false
            apply()
            true
        }
}
