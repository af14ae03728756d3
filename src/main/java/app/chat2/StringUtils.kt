package app.chat2

/** Checks on the chat list's search text. */
object StringUtils {
    /** "@name": a user-name lookup (start a chat with that person) rather than a filter of the list. */
    fun isSecure(query: String): Boolean {
        val trimmed = query.trim()
        return trimmed.startsWith("@") && trimmed.length > 1
    }
}
