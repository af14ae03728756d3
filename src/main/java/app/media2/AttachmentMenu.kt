@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.welvitro.android.R
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.fillMaxSize
import app.actions.chatTextFieldColors
import app.camera.ProfileAvatar
import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.role
import java.time.format.DateTimeFormatter
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.User
import app.crypto.MediaCrypto
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

@Composable
fun DocumentCard(viewModel: ChatViewModel, message: Message) {
    val handler = LocalUriHandler.current
    val context = LocalContext.current
    // Parsed again only when the body changes. A null result falls back to the generic title and
    // the plain tap-to-open line.
    val info = remember(message.body) { MediaCrypto.parseMediaInfo(message.body) }
    val scope = rememberCoroutineScope()
    // Keyed on the message id, so a card reused for another message starts out not busy.
    val busy = remember(message.id) { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(getTileTextColor().copy(alpha = 0.06f), RectangleShape)
            .clickable(
                enabled = !busy.value,
                onClickLabel = "Belgeyi a\u00e7",
                role = Role.Button
            ) {
                // Set before the runner starts so the disabled clickable blocks a second tap while
                // this run is in progress.
                busy.value = true
                // The file is fetched into the cache, then handed to a viewer; busy ends either way.
                viewModel.downloadMedia(message)
                scope.launch {
                    val file = withTimeoutOrNull(60_000) { snapshotFlow { viewModel.downloadedMedia[message.id] }.filterNotNull().first() }
                    busy.value = false
                    if (file != null) runCatching {
                        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), info?.mime ?: "*/*").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }
            }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(getAccentContainerColor(), RectangleShape),
            contentAlignment = Alignment.Center
        ) {
            AppIcon(R.drawable.ic_vec_file, size = 22.dp, tint = getAccentColor())
        }
        Column(Modifier.padding(start = 10.dp)) {
            Text(
                info?.name?.takeIf { it.isNotBlank() } ?: "Belge",
                color = getTileTextColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Files above 48 MiB are offered as a download instead of being opened directly
            val sub = when {
                busy.value -> "A\u00e7\u0131l\u0131yor\u2026"
                // Busy takes priority over the size hint. The threshold is 50,331,648 bytes. The
                // shown MB value rounds down, so 60,000,000 bytes reads as 57 MB.
                info != null && info.size > 48L * 1024 * 1024 ->
                    "\u0130ndirmek i\u00e7in dokun \u00b7 ${info.size / (1024 * 1024)} MB"
                else -> "A\u00e7mak i\u00e7in dokun"
            }
            Text(sub, color = getTileBackdropColor(), fontSize = 12.sp)
        }
    }
}

@Composable
fun TextRow(
    label: String,
    value: String,
    enabled: Boolean = false,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        modifier = Modifier
            .heightIn(min = 48.dp)
            .semantics { contentDescription = value }
    ) {
        // Here enabled only picks the text colour. The button stays clickable either way.
        Text(label, color = if (enabled) getTileTextColor() else getTileBackdropColor())
    }
}

@Composable
fun GroupMembersContent(
    viewModel: ChatViewModel,
    info: Conversation,
    onClose: () -> Unit
) {
    val canModerate = info.myRole == "admin"
    // With no session this is empty, so no member id can match it.
    val myId = viewModel.currentSession()?.user?.id ?: ""
    val selectedMember = remember(info.id) { mutableStateOf<User?>(null) }
    val confirmLeave = remember(info.id) { mutableStateOf(false) }
    val fetchedMembers = remember(info.id) { mutableStateOf<List<User>>(emptyList()) }
    LaunchedEffect(info.id, canModerate) {
        // Keyed on canModerate too, so a role change reloads the list.
        fetchedMembers.value = viewModel.loadMembers(info, canModerate)
    }
    // For a truncated list this stays empty until the load finishes.
    val members = if (info.members.size < info.memberCount) fetchedMembers.value else info.members
    // Managing needs the full member list, so truncated groups can't be managed here.
    val canManage = canModerate && info.type == "group" && info.members.size >= info.memberCount
    // Keyed on the server value as well, so a change to info resets the local toggle.
    val adminsOnly = remember(info.id, info.sendPolicy) { mutableStateOf(info.sendPolicy == "admins") }
    val slowMode = remember(info.id, info.slowModeSec) { mutableStateOf(info.slowModeSec) }
    val bans = remember(info.id) { mutableStateOf<List<User>>(emptyList()) }
    val approval = remember(info.id, info.joinApproval) { mutableStateOf(info.joinApproval) }
    val protect = remember(info.id, info.protectContent) { mutableStateOf(info.protectContent) }
    val topics = remember(info.id, info.forum) { mutableStateOf(info.forum) }
    val requests = remember(info.id) { mutableStateOf<List<User>>(emptyList()) }
    val auditLog = remember(info.id) { mutableStateOf<List<List<Any?>>?>(null) }
    LaunchedEffect(info.id, canManage) {
        // Without manage rights, requests and bans stay empty.
        if (canManage) requests.value = viewModel.loadJoinRequests(info)
    }
    LaunchedEffect(info.id, canManage) {
        if (canManage) bans.value = viewModel.loadBannedUsers(info)
    }
    SettingsSheet(onClose) {
        GroupSettingsList(
            canManage, info, members, myId, confirmLeave, canModerate, viewModel, adminsOnly,
            topics, protect, approval, slowMode, auditLog, requests, bans, selectedMember
        )
    }
    val member = selectedMember.value
    if (member != null) {
        // A blank display name falls back to the username.
        val name = member.displayName.ifBlank { member.username }
        AlertDialog(
            onDismissRequest = { selectedMember.value = null },
            confirmButton = { MemberActionButton(selectedMember, viewModel, member) },
            dismissButton = { CloseButton(selectedMember) },
            title = { MemberDialogTitle() },
            text = { Text(name) }
        )
    }
    if (confirmLeave.value) {
        ConfirmDialog(
            "Gruptan ayr\u0131l",
            "Bu gruptan ayr\u0131lmak istedi\u011fine emin misin? Yeniden kat\u0131lmak i\u00e7in bir y\u00f6neticinin seni eklemesi gerekir.",
            "Ayr\u0131l",
            false,
            onConfirm = {
                confirmLeave.value = false
                viewModel.leaveGroup(myId)
                onClose()
            },
            onDismiss = { confirmLeave.value = false }
        )
    }
}

/** The group-info panel: a full-size surface with a close button, its content scrolling below. */
@Composable
fun SettingsSheet(onClose: () -> Unit, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize().background(getSurfaceColor())) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Grup bilgisi", Modifier.weight(1f).padding(start = 12.dp), color = getTileTextColor(), fontWeight = FontWeight.SemiBold)
            TextButton(onClick = onClose) { Text("Kapat") }
        }
        Column(Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState())) { content() }
    }
}

/** Confirms removing [member] from the open group, then closes the dialog. */
@Composable
fun MemberActionButton(selected: MutableState<User?>, viewModel: ChatViewModel, member: User) {
    TextButton(onClick = {
        viewModel.applyMemberAction(member, GroupMemberAction.Remove)
        selected.value = null
    }) { Text(roleActionLabel(GroupMemberAction.Remove, false), color = getErrorColor()) }
}

@Composable
fun CloseButton(selected: MutableState<User?>) {
    TextButton(onClick = { selected.value = null }) { Text("Vazgeç") }
}

@Composable
fun MemberDialogTitle() {
    Text("Üyeyi çıkar", fontWeight = FontWeight.SemiBold)
}

// Group-info screen content: the admin rules, the audit log, join requests and bans,
// the member list, the invite link, renaming and the add-member section.

@Composable
fun GroupSettingsList(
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
            Text("Grup kuralları", color = getTileTextColor(), fontWeight = FontWeight.SemiBold)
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
                Text("  Yalnızca yöneticiler yazabilir", color = getTileTextColor(), fontSize = 14.sp)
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
                Text("  Konular (yalnızca yöneticiler konu açar)", color = getTileTextColor(), fontSize = 14.sp)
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
                Text("  İçeriği koru (ilet ve kopyala gizlenir)", color = getTileTextColor(), fontSize = 14.sp)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clickable(role = Role.Checkbox) { approveNewMembers.value = !approveNewMembers.value },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = approveNewMembers.value, onCheckedChange = null)
                Text("  Yeni üyeleri yönetici onaylasın", color = getTileTextColor(), fontSize = 14.sp)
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
            Text("Yavaş mod: ${modeLabel.removePrefix("Yavaş mod: ")}", color = Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo).toULong()), fontSize = 13.sp)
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
            val auditEntries = auditLog.value
            // Nothing is shown until the log has been loaded.
            if (auditEntries != null) {
                if (auditEntries.isEmpty()) Text("Henüz kayıt yok", color = Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo).toULong()), fontSize = 13.sp)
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
                    Text("${who} · ${dateText} ${actionLabel}${targetPart}${notePart}", color = Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo).toULong()), fontSize = 12.sp)
                }
            }
            if (joinRequests.value.isNotEmpty()) {
                val pendingCount = joinRequests.value.size
                Text(
                    "Katılma istekleri (${pendingCount})",
                    modifier = Modifier.padding(top = 6.dp),
                    color = Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess).toULong()),
                    fontWeight = FontWeight.SemiBold,
                )
                for (request in joinRequests.value) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "${request.displayName} @${request.username}",
                            modifier = Modifier.weight(1f),
                            color = Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess).toULong()),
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
                    color = Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess).toULong()),
                    fontWeight = FontWeight.SemiBold,
                )
                for (banned in bannedUsers.value) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "${banned.displayName} @${banned.username}",
                            modifier = Modifier.weight(1f),
                            color = Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess).toULong()),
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

    // Channels label the roster as subscribers. The count is the size of members in
    // both cases.
    val rosterHeader = if (conversation.channel) "Aboneler (${members.size})" else "Üyeler (${members.size})"

    Text(
        rosterHeader,
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
        color = Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess).toULong()),
        fontWeight = FontWeight.SemiBold,
    )

    for (member in members) {
        // A blank custom name falls back to the display name. This name is then used for the
        // avatar, the title and the action messages.
        var name = member.nickname
        if (name.isBlank()) {
            name = member.displayName
        }

        val isMe = member.id == myId

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(getErrorColor().copy(alpha = 0.56f))
                .padding(horizontal = 10.dp, vertical = 4.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ProfileAvatar(name, 40, member.avatarUrl, viewModel)
                Column(modifier = Modifier.weight(1f).padding(start = 10.dp)) {
                    Text(
                        name,
                        color = getTileTextColor(),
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
                        color = getTileBackdropColor(),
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
                    val action = if (member.role == "admin") GroupMemberAction.Demote else GroupMemberAction.Promote
                    TextRow(
                        roleActionLabel(action, isMe),
                        roleActionMessage(name, action, isMe),
                        onClick = { viewModel.applyMemberAction(member, action) },
                    )
                    // The current user is never offered removal and leaves through the "Gruptan
                    // ayrıl" button instead.
                    if (!isMe) {
                        val removeAction = GroupMemberAction.Remove
                        TextRow(
                            roleActionLabel(removeAction, false),
                            roleActionMessage(name, removeAction, false),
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
    if (canEdit && conversation.type != "direct") {
        // Keyed on the conversation id, so the link is reloaded when the conversation changes and
        // not on every recomposition.
        LaunchedEffect(conversation.id) {
            viewModel.loadInviteLink()
        }
        val inviteLink = viewModel.inviteLink.value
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
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo).toULong()),
                fontSize = 12.sp,
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                Button(onClick = {
                    val clipboard = context.getSystemService(ClipboardManager::class.java)
                    clipboard?.setPrimaryClip(ClipData.newPlainText("link", inviteLink))
                }) { Text("Kopyala") }
                Button(onClick = { viewModel.resetInviteLink() }) { Text("Sıfırla") }
                Button(onClick = { viewModel.revokeInviteLink() }) { Text("İptal et") }
            }
        }
    }
    // Renaming the conversation.
    if (canEdit && conversation.type != "direct") {
        // The field is seeded from the title and reseeded only when the conversation id changes. A
        // new title for the same id does not replace text the user is typing.
        val titleState = remember(conversation.id) { mutableStateOf(conversation.title.orEmpty()) }
        val titleText = stringValue(titleState)
        val textFieldColors = chatTextFieldColors()
        OutlinedTextField(
            value = titleText,
            onValueChange = { titleState.value = it },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            label = { Text(if (conversation.channel) "Kanal adı" else "Grup adı") },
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
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo).toULong()),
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
                    ProfileAvatar(candidate.displayName, 40, candidate.avatarUrl, viewModel)
                    Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
                        Text(
                            candidate.displayName,
                            color = getTileTextColor(),
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            "@" + candidate.username,
                            color = getTileBackdropColor(),
                            fontSize = 12.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    IconLabel(
                        R.drawable.ic_vec_add,
                        size = 21.dp,
                        contentDescription = null,
                        tint = getSurfaceColor(),
                    )
                }
            }
        }
    }
}
