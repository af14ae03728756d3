package app.media2

import app.chat2.SessionEpochOwner
import kotlinx.coroutines.delay

// kind 0: a single check after 1.8 s; any other kind repeats every 30 s while the connection stays current
class DelayedStateUpdate(
    val owner: ChatViewModel,
    val target: SessionEpochOwner,
    val kind: Int
) {
    suspend fun execute() {
        if (kind == 0) {
            delay(1800L)
            // The camera is switched only if this connection is still current and sending is not
            // possible.
            if (owner.isCurrentConnection(target) && !owner.canSend()) {
                owner.setCameraFront(false)
            }
            return
        }
        // The first purge runs a full 30 s after start, and the loop ends once the connection is
        // replaced.
        delay(30_000L)
        while (owner.isCurrentConnection(target)) {
            owner.purgeExpiredReminders(System.currentTimeMillis())
            delay(30_000L)
        }
    }
}
