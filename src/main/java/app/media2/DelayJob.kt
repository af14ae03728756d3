/*
 * Suspends the calling coroutine for 400 milliseconds each time it is invoked.
 */
package app.media2

import kotlinx.coroutines.delay

class DelayJob {
    suspend operator fun invoke() {
        delay(400L)
    }
}
