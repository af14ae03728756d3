package app.chat2

/** Add a member by username. */
data class Add(val username: String, val userId: String, val token: String) : ChatAction
