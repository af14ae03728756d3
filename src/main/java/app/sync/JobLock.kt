package app.sync

/** The monitor that session switches and capture bookkeeping hold while they run. */
class JobLock {
    val lock = Any()
}
