package app.media2

/** What the message list (ContentListLambda) reads of the chat: reactions by message (user to emoji) and the selection. */
data class ChatUiState(
    val reactionsByMessage: Map<String, Map<String, String>> = emptyMap(),
    val selectedMessageIds: Set<String> = emptySet(),
)
