package app.chat2

/// Conversation row.
data class Conversation(
    val id: String,
    val type: String,
    val lastMessagePreview: String?,
    val lastMessageAt: String?,
    val unread: Long,
    val peer: User?,
    val title: String?,
    val disappearSec: Int,
    val members: List<User>,
    val sealKeys: List<String>,
    val archived: Boolean,
    val pinned: Boolean,
    val description: String,
    val myRole: String,
    val createdBy: String,
    val encrypted: Boolean,
    val channel: Boolean,
    val handle: String,
    val memberCount: Int,
    val discussionId: String,
    val sendPolicy: String,
    val slowModeSec: Int,
    val joinApproval: Boolean,
    val unreadMentions: Int,
    val theme: String,
    val isRequest: Boolean,
    val protectContent: Boolean,
    val forum: Boolean,
    val voiceLive: Boolean,
    val peerReadSeq: Long,
    /** This user's alerts for the chat: off when muted; vibration with them. */
    val notifications: Boolean = true,
    val vibration: Boolean = true,
) {
    val isSecure: Boolean get() = type == "secret" || encrypted

    /** Channels post in the channel's name, so their messages show no sender names. */
    val senderNamesHidden: Boolean get() = channel

    /** The app's own notice chat (type "system"): its draft is not saved and its list opens with a notice row. */
    fun isSystemChat(): Boolean = type == "system"

    /** A chat kept only on this phone (the system chat): its draft stays in memory. */
    fun isLocal(): Boolean = isSystemChat()

    override fun toString(): String =
        "Conversation(id=$id, type=$type, last_message_preview=$lastMessagePreview, " +
            "last_message_at=$lastMessageAt, unread=$unread, peer=$peer, title=$title, " +
            "disappear_sec=$disappearSec, members=$members, seal_keys=$sealKeys, " +
            "archived=$archived, pinned=$pinned, description=$description, " +
            "my_role=$myRole, created_by=$createdBy, encrypted=$encrypted, channel=$channel, " +
            "handle=$handle, member_count=$memberCount, discussion_id=$discussionId, " +
            "send_policy=$sendPolicy, slow_mode_sec=$slowModeSec, join_approval=$joinApproval, " +
            "unread_mentions=$unreadMentions, theme=$theme, is_request=$isRequest, " +
            "protect_content=$protectContent, forum=$forum, voice_live=$voiceLive, " +
            "peer_read_seq=$peerReadSeq)"
}
