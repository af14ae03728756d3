/*
 * Suspends the caller for three seconds without blocking its thread, then returns.
 */
package app.coroutines

import kotlinx.coroutines.delay

suspend fun delayedCoroutine() {
    delay(3000L)
}
