package app.chat2

import kotlinx.coroutines.sync.Mutex

/// Session lock.
internal object SessionLock {
    val mutex = Mutex()
}
