/*
 * Holds the result of one chat import, with a truncation flag and a skipped count.
 */
package app.chat2

data class ImportedChat(
    val source: ChatSource,
    val title: String,
    val senders: List<String>,
    val messages: List<ImportedMessage>,
    val truncated: Boolean,
    val skippedSystem: Int,
)
