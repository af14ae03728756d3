package app.input

object CharUtils {
    /** True for whitespace and control characters, which no host name may hold. */
    fun isWhitespaceOrControl(c: Char): Boolean = c.isWhitespace() || c.isISOControl()
}
