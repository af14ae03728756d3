// Stand-in for a precondition helper under an invented name (Compose runtime's composeImmediateRuntimeError and the
// like): fail throws with the message.
package runtime

object Checks {
    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalStateException(message)
}
