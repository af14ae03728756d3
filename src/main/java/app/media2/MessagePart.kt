/*
 * Pairs a piece of text with an optional mention, and toString prints it as Part.
 */
package app.media2

internal data class MessagePart(
            val text: String,
            val mention: String?
        ) {
    override fun toString(): String = "Part(text=$text, mention=$mention)"
}
