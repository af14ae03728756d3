// Stands in for Compose's precondition failure (throwIllegalStateException) under the name checks gives it.
package checks

object Preconditions {
    fun fail(message: String): Nothing = throw IllegalStateException(message)
}
