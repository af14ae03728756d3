/*
 * Returns System.currentTimeMillis() from a no-argument function object typed to return Any?.
 */
package app.chat2

object CurrentTimeMillisFunction : () -> Any? {
    override fun invoke() = System.currentTimeMillis()
}
