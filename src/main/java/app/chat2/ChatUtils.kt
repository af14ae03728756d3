package app.chat2

object ChatUtils {
    /** Güvenli olmayan sohbette, silinmemiş ve gövdesi `wmv1:` ile başlamayan bir ses mesajı mı? */
    fun isAudioMessage(conversation: Conversation?, message: Message): Boolean =
        conversation?.let { !it.isSecure } == true && message.kind == "audio" && message.deletedAt == null &&
            message.body.orEmpty().trim().isNotEmpty() &&
            !message.body.orEmpty().trim().startsWith("wmv1:", ignoreCase = true)

    /** `/ad` biçimindeki metinden küçük harfli adı döndürür. */
    fun extractUsername(text: String): String? {
        val m = USERNAME_PATTERN.find(text) ?: return null
        return m.groupValues[1].lowercase()
    }

    /**
     * An empty query matches every member, and at most six are returned in either case.
     */
    fun searchMembers(query: String, members: List<BotSlashCommand>): List<BotSlashCommand> {
        val q = query.trim().lowercase()
        return members.filter {
            q.isEmpty() || it.command.lowercase().startsWith(q) || it.description.lowercase().contains(q)
        }.take(6)
    }

    /** HTTP 403 + step_up_required hatası mı? */
    fun isStepUpRequired(e: Throwable): Boolean =
        e is ApiException && e.status == 403 && e.errorType == "step_up_required"

    /**
     * Anchored and allowing 0–32 characters, so the whole text must be the command, and a lone "/"
     * yields an empty name.
     */
    private val USERNAME_PATTERN = Regex("^/([a-zA-Z0-9_]{0,32})$")
}
