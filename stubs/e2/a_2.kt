// Stands in for Compose's InlineClassHelper under its R8 name: a(message) = throwIllegalArgumentException.
package e2

object a_2 {
    @JvmStatic fun a(message: String): Nothing = throw IllegalArgumentException(message)
}
