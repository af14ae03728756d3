/*
 * Sleeps the current thread; fractional values truncate, so 1.9 sleeps for 1 ms.
 */
package app.chat2

object ThreadSleepFunction : (Number) -> Unit {
    override fun invoke(ms: Number) = Thread.sleep(ms.toLong())
}
