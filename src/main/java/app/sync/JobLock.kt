package app.sync

import app.chat2.SessionEpochOwner

/** The monitor that session switches and capture bookkeeping hold while they run. */
class JobLock {
    val lock = Any()

    /**
     * Runs [action] under the lock while [owner] still names the current account generation ([epoch]), user
     * ([userId]) and access token ([accessToken]), each read under the lock; says whether it ran.
     */
    fun run(owner: SessionEpochOwner, epoch: () -> Any?, userId: () -> Any?, accessToken: () -> Any?, action: () -> Any?): Boolean {
        synchronized(lock) {
            if (owner.epoch != epoch() || owner.userId != userId() || owner.accessToken != accessToken()) return false
            action()
            return true
        }
    }
}
