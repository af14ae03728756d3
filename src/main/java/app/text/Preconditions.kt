package app.text

/** Argument checks of the text and font code. */
object Preconditions {
    fun fail(message: String): Nothing = throw IllegalArgumentException(message)
}
