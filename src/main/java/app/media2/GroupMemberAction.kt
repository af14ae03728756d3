package app.media2

/** What an admin does to a group member (or a member to themself). */
enum class GroupMemberAction { Promote, Demote, Remove, Leave }

/** The button label of [action]; [isMe] when it is the user's own row. */
fun roleActionLabel(action: GroupMemberAction, isMe: Boolean): String = when (action) {
    GroupMemberAction.Promote -> "Yönetici yap"
    GroupMemberAction.Demote -> if (isMe) "Yöneticilikten ayrıl" else "Yöneticiliği al"
    GroupMemberAction.Remove -> "Gruptan çıkar"
    GroupMemberAction.Leave -> "Gruptan ayrıl"
}

/** What [action] does to [name], read out for the button. */
fun roleActionMessage(name: String, action: GroupMemberAction, isMe: Boolean): String = when (action) {
    GroupMemberAction.Promote -> if (isMe) "Kendini yönetici yap" else "$name yönetici yapılsın"
    GroupMemberAction.Demote -> if (isMe) "Yöneticilikten ayrıl" else "$name yöneticilikten alınsın"
    GroupMemberAction.Remove -> "$name gruptan çıkarılsın"
    GroupMemberAction.Leave -> "Gruptan ayrıl"
}
