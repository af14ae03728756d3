// Stands in for Compose's precondition helpers under their R8 name: c(message) = throwIllegalStateException.
package c2

object a_2 {
    @JvmStatic fun c(message: String): Nothing = throw IllegalStateException(message)
}
