package app.chat2

/** Join by [code]. */
data class Join(val code: String) : ChatAction
