package app.chat2

/** A bot: its id, username, display name, and token. */
data class BotInfo(val id: String, val username: String, val display_name: String, val token: String)
