package app.chat2

/**
 * The account's privacy choices as the settings screen shows them. The choice lists hold
 * "everybody", "contacts" or "nobody"; disappearingTimer is the default for new chats, in seconds.
 */
data class PrivacySettings(
    val lastSeen: String = "everybody",
    val profilePhoto: String = "everybody",
    val groupAdd: String = "everybody",
    val calls: String = "everybody",
    val disappearingTimer: Int = 0,
    val readReceipts: Boolean = true,
    val typingIndicator: Boolean = true,
    val findByPhone: Boolean = true,
    val findByUsername: Boolean = true,
)
