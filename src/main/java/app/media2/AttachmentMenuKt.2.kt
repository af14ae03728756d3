@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.chat2.User
import app.welvitro.android.R
import java.time.format.DateTimeFormatter

// Group-info screen content: the admin rules, the audit log, join requests and bans,
// the member list, the invite link, renaming and the add-member section.

@Composable
fun GroupMembersContent(
    isManager: Boolean,
    conversation: Conversation,
    members: List<User>,
    myId: String,
    infoDialogOpen: MutableState<Boolean>,
    canEdit: Boolean,
    viewModel: ChatViewModel,
    onlyAdminsCanPost: MutableState<Boolean>,
    onlyAdminsCanCreateTopics: MutableState<Boolean>,
    hideContent: MutableState<Boolean>,
    approveNewMembers: MutableState<Boolean>,
    slowModeSeconds: MutableState<Int>,
    auditLog: MutableState<List<List<Any?>>?>,
    joinRequests: MutableState<List<User>>,
    bannedUsers: MutableState<List<User>>,
    removeTarget: MutableState<User?>
) {
    if (isManager) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
        ) {
            Text("Grup kuralları", color = AccountScreens.getTextColor(), fontWeight = FontWeight.SemiBold)
            // This row and the approval row change only local state. The change reaches the server
            // when "Ayarlar" is pressed.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clickable(role = Role.Checkbox) { onlyAdminsCanPost.value = !onlyAdminsCanPost.value },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onCheckedChange is null so that only the row's clickable toggles the value. The
                // whole 48dp row is the touch target, and a tap never flips the value twice.
                Checkbox(checked = onlyAdminsCanPost.value, onCheckedChange = null)
                Text("  Yalnızca yöneticiler yazabilir", color = AccountScreens.getTextColor(), fontSize = 14.sp)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clickable(role = Role.Checkbox) {
                        // The topics and hide-content rows call the view model straight away and
                        // never write their local state. The box shows whatever the state holds,
                        // so it does not flip on its own here.
                        viewModel.setOnlyAdminsCanCreateTopics(conversation.id, !onlyAdminsCanCreateTopics.value)
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = onlyAdminsCanCreateTopics.value, onCheckedChange = null)
                Text("  Konular (yalnızca yöneticiler konu açar)", color = AccountScreens.getTextColor(), fontSize = 14.sp)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clickable(role = Role.Checkbox) {
                        viewModel.setHideContent(conversation.id, !hideContent.value)
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = hideContent.value, onCheckedChange = null)
                Text("  İçeriği koru (ilet ve kopyala gizlenir)", color = AccountScreens.getTextColor(), fontSize = 14.sp)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clickable(role = Role.Checkbox) { approveNewMembers.value = !approveNewMembers.value },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = approveNewMembers.value, onCheckedChange = null)
                Text("  Yeni üyeleri yönetici onaylasın", color = AccountScreens.getTextColor(), fontSize = 14.sp)
            }
            // Each pair maps a slow-mode delay in seconds to its button label, and 0 means off.
            // Only the off label carries the "Yavaş mod: " prefix, so its button reads as a full
            // phrase on its own.
            val modesList = listOf(
                0 to "Yavaş mod: kapalı",
                    10 to "10 sn",
                    30 to "30 sn",
                    60 to "1 dk",
                    300 to "5 dk",
                    900 to "15 dk",
                    3600 to "1 sa",
            )
            // slowModeSeconds must hold one of the values in modesList. first throws
            // NoSuchElementException when none matches, so a value such as 45 would fail this
            // composition.
            val modeLabel = modesList.first { it.first == slowModeSeconds.value }.second
            // removePrefix keeps the heading from repeating the prefix for the off entry. 0 gives
            // "Yavaş mod: kapalı" and 300 gives "Yavaş mod: 5 dk".
            Text("Yavaş mod: ${modeLabel.removePrefix("Yavaş mod: ")}", color = if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo, fontSize = 13.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                for (option in modesList) {
                    val seconds = option.first
                    val label = option.second
                    Button(
                        onClick = { slowModeSeconds.value = seconds },
                        contentPadding = PaddingValues(horizontal = 2.dp, vertical = 6.dp),
                    ) { Text(label) }
                }
            }
            // Posting rule, slow mode and approval are sent together in one call. Topics and
            // hide-content are not part of this call.
            Button(
                onClick = {
                    viewModel.setGroupSettings(
                        id = conversation.id,
                        onlyAdminsCanPost = onlyAdminsCanPost.value,
                        slowModeSeconds = slowModeSeconds.value,
                        approveNewMembers = approveNewMembers.value,
                    )
                },
                modifier = Modifier.heightIn(min = 48.dp),
            ) { Text("Ayarlar") }
            val auditLabels = mapOf(
                "add" to "üye ekledi", "remove" to "üyeyi çıkardı", "ban" to "yasakladı",
                "unban" to "yasağı kaldırdı", "role" to "rolü değiştirdi", "meta" to "grup bilgisini değiştirdi",
                "policy" to "kuralları değiştirdi", "approve" to "katılımı onayladı", "deny" to "katılımı reddetti"
            )
            // The callback replaces the whole log. A null result puts the section back into its
            // not-loaded state.
            Button(
                onClick = { viewModel.groupAuditLog(conversation.id) { list -> auditLog.value = list } },
                modifier = Modifier.heightIn(min = 48.dp),
            ) { Text("Geçmiş") }
            // A null value means the log has not been loaded, and an empty list means it was
            // loaded with no entries.
            val auditEntries = currentList(auditLog)
            // Nothing is shown until the log has been loaded.
            if (auditEntries != null) {
                if (auditEntries.isEmpty()) Text("Henüz kayıt yok", color = if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo, fontSize = 13.sp)
                for (entry in auditEntries) {
                    val who = entry[0]
                    val dateText = entry[1]
                    // Audit entries are positional lists: 0 actor, 1 time text, 2 action code, 3
                    // target, 4 note. The action code may be null. The target and note must be
                    // non-null CharSequence values, or these casts throw.
                    val actionCode = entry[2] as String?
                    val target = entry[3] as CharSequence
                    val note = entry[4] as CharSequence
                    // Codes missing from auditLabels are shown as the raw code. For example, "ban"
                    // becomes "yasakladı" but an unknown "pin" stays "pin".
                    val actionLabel = auditLabels[actionCode] ?: actionCode
                    // A blank target or note adds nothing to the line. With a blank target and the
                    // note "spam", the tail reads "yasakladı (spam)".
                    val targetPart = if (!target.isBlank()) "${target}: " else ""
                    val notePart = if (!note.isBlank()) " (${note})" else ""
                    Text("${who} · ${dateText} ${actionLabel}${targetPart}${notePart}", color = if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo, fontSize = 12.sp)
                }
            }
            if (joinRequests.value.isNotEmpty()) {
                val pendingCount = joinRequests.value.size
                Text(
                    "Katılma istekleri (${pendingCount})",
                    modifier = Modifier.padding(top = 6.dp),
                    color = if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess,
                    fontWeight = FontWeight.SemiBold,
                )
                for (request in joinRequests.value) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "${request.displayName} @${request.username}",
                            modifier = Modifier.weight(1f),
                            color = if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess,
                            fontSize = 14.sp,
                        )
                        // After the request is approved or denied, that user is removed from the
                        // local list by equality. When the last one goes, the section at the top
                        // disappears.
                        Button(onClick = { viewModel.approveJoinRequest(request.id, conversation.id, true) { joinRequests.value = joinRequests.value - request } }) { Text("✓") }
                        Button(onClick = { viewModel.approveJoinRequest(request.id, conversation.id, false) { joinRequests.value = joinRequests.value - request } }) { Text("✗") }
                    }
                }
            }
            if (bannedUsers.value.isNotEmpty()) {
                val banCount = bannedUsers.value.size
                Text(
                    "Yasaklılar (${banCount})",
                    modifier = Modifier.padding(top = 6.dp),
                    color = if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess,
                    fontWeight = FontWeight.SemiBold,
                )
                for (banned in bannedUsers.value) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "${banned.displayName} @${banned.username}",
                            modifier = Modifier.weight(1f),
                            color = if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess,
                            fontSize = 14.sp,
                        )
                        // The unbanned user is dropped locally only once the view model reports
                        // back through the callback.
                        Button(onClick = { viewModel.unbanUser(banned.id, conversation.id) { bannedUsers.value = bannedUsers.value - banned } }) { Text("Yasağı kaldır") }
                    }
                }
            }
        }
    }

    // Archived conversations label the roster as subscribers. The count is the size of members in
    // both cases.
    val rosterHeader = if (conversation.isArchived) "Aboneler (${members.size})" else "Üyeler (${members.size})"

    Text(
        rosterHeader,
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
        color = if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess,
        fontWeight = FontWeight.SemiBold,
    )

    for (member in members) {
        // A blank custom name falls back to the display name. This name is then used for the
        // avatar, the title and the action messages.
        var name = member.customName
        if (name.isBlank()) {
            name = member.displayName
        }

        val isMe = member.id == myId

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(AccountScreens.getErrorColor().copy(alpha = 0.56f))
                .padding(horizontal = 10.dp, vertical = 4.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                UserAvatar(name, 40, member.avatar, viewModel)
                Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
                    Text(
                        name,
                        color = AccountScreens.getTextColor(),
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    val subtitle = StringBuilder()
                    subtitle.append("@" + member.username)
                    if (member.role == "admin") {
                        subtitle.append(" · yönetici")
                    }
                    if (isMe) {
                        subtitle.append(" · sen")
                    }
                    Text(
                        subtitle.toString(),
                        color = AccountScreens.getSecondaryTextColor(),
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            if (canEdit) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The role action always toggles admin status. It is offered for the current
                    // user too, and isMe changes its label and message.
                    val action = if (member.role == "admin") MemberAction.Demote else MemberAction.Promote
                    TextRow(
                        AccountScreens.roleActionLabel(action, isMe),
                        AccountScreens.roleActionMessage(name, action, isMe),
                        onClick = { viewModel.applyMemberAction(member, action) },
                    )
                    // The current user is never offered removal and leaves through the "Gruptan
                    // ayrıl" button instead.
                    if (!isMe) {
                        val removeAction = MemberAction.Remove
                        TextRow(
                            AccountScreens.roleActionLabel(removeAction, false),
                            AccountScreens.roleActionMessage(name, removeAction, false),
                            true,
                        ) {
                            // This only records which member is targeted. No removal call is made
                            // here.
                            removeTarget.value = member
                        }
                    }
                }
            }
        }
    }
    // A blank myId hides the leave button.
    if (!myId.isBlank()) {
        Button(
            onClick = { infoDialogOpen.value = true },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .semantics { role = Role.Button },
        ) { Text("Gruptan ayrıl") }
    }
    // Invite link: create it, or show it with its actions.
    if (canEdit && !conversation.isDirect) {
        // Keyed on the conversation id, so the link is reloaded when the conversation changes and
        // not on every recomposition.
        LaunchedEffect(conversation.id) {
            viewModel.loadInviteLink()
        }
        val inviteLink = viewModel.inviteLink
        val context = LocalContext.current
        // With no link loaded, only the create button is shown. Reset and revoke exist only once a
        // link is present.
        if (inviteLink == null) {
            Button(
                onClick = { viewModel.createInviteLink() },
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            ) { Text("Davet bağlantısı oluştur") }
        } else {
            Text(
                inviteLink,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                color = if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo,
                fontSize = 12.sp,
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                Button(onClick = {
                    val clipboard = context.getSystemService(ClipboardManager::class.java)
                    clipboard.setPrimaryClip(ClipData.newPlainText("link", inviteLink))
                }) { Text("Kopyala") }
                Button(onClick = { viewModel.resetInviteLink() }) { Text("Sıfırla") }
                Button(onClick = { viewModel.revokeInviteLink() }) { Text("İptal et") }
            }
        }
    }
    // Renaming the conversation.
    if (canEdit && !conversation.isDirect) {
        // The field is seeded from the title and reseeded only when the conversation id changes. A
        // new title for the same id does not replace text the user is typing.
        val titleState = remember(conversation.id) { mutableStateOf(conversation.title) }
        val titleText = stringValue(titleState)
        val textFieldColors = appTextFieldColors()
        OutlinedTextField(
            value = titleText,
            onValueChange = { titleState.value = it },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            label = { Text(if (conversation.isArchived) "Kanal adı" else "Grup adı") },
            singleLine = true,
            colors = textFieldColors,
        )
        // The text is sent exactly as typed, with no trimming or empty check here.
        Button(
            onClick = { viewModel.renameConversation(conversation.id, titleState.value) },
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
        ) { Text("Kaydet") }
    }
    if (canEdit) {
        // Contacts that are not members yet.
        val candidates = viewModel.contacts.filter { contact -> members.none { it.id == contact.id } }
        if (candidates.isNotEmpty()) {
            Text(
                "Üye ekle",
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                color = if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo,
                fontSize = 12.sp,
            )
            // At most eight candidates are listed, in the order of viewModel.contacts.
            for (candidate in candidates.take(8)) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                        .semantics { contentDescription = candidate.displayName }
                        .clickable(role = Role.Button) { viewModel.addMember(candidate) }
                        .padding(horizontal = 20.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    UserAvatar(candidate.displayName, 40, candidate.avatar, viewModel)
                    Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
                        Text(
                            candidate.displayName,
                            color = AccountScreens.getTextColor(),
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            "@" + candidate.username,
                            color = AccountScreens.getSecondaryTextColor(),
                            fontSize = 12.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    VectorIcon(
                        R.drawable.ic_vec_add,
                        size = 21,
                        contentDescription = null,
                        tint = AccountScreens.getSurfaceColor(),
                    )
                }
            }
        }
    }
}
