// Stand-in for a delayed release of a shared resource (a library internal) under the name release gives it: while
// unused it is released after a delay (SuspendTask kind 7), once.
package release

import kotlinx.coroutines.Job

class DelayedRelease(val onRelease: () -> Unit) {
    val lock = Any()
    var released = false
    var useCount = 0
    var pendingTask: Job? = null
}
