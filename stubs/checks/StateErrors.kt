// Stands in for Compose's precondition failure (throwIllegalStateException) under the name checks gives it.
package checks

object StateErrors {
    fun report(message: String): Nothing = throw IllegalStateException(message)
}
