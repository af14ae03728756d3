/*
 * Holds one imported message: the sender, the text and a time string.
 */
package app.chat2

data class ImportedMessage(
    val at: String,
    val sender: String,
    val text: String,
)
