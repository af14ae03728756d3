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
import app.chat2.Conversation
import app.chat2.Message
import app.chat2.User
import app.crypto.MediaCrypto
import app.actions.ActionRunner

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
            .background(ColorHelper.primary().copy(alpha = 0.06f), RectangleShape)
            .clickable(
                enabled = !busy.value,
                onClickLabel = "Belgeyi a\u00e7",
                role = Role.Button
            ) {
                // Set before the runner starts so the disabled clickable blocks a second tap while
                // this run is in progress.
                busy.value = true
                ActionRunner.run(viewModel, message, info, scope, busy, context, handler)
            }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(ColorHelper.accentContainer(), RectangleShape),
            contentAlignment = Alignment.Center
        ) {
            AppIcon(R.drawable.ic_vec_file, size = 22.dp, modifier = null, tint = ColorHelper.accent())
        }
        Column(Modifier.padding(start = 10.dp)) {
            Text(
                info?.title?.takeIf { it.isNotBlank() } ?: "Belge",
                color = ColorHelper.primary(),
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
            Text(sub, color = ColorHelper.onSurface(), fontSize = 12.sp)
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
        Text(label, color = if (enabled) ColorHelper.primary() else ColorHelper.onSurface())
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
    val members = if (info.membersTruncated) fetchedMembers.value else info.members
    // Managing needs the full member list, so truncated groups can't be managed here.
    val canManage = canModerate && info.type == "group" && !info.membersTruncated
    // Keyed on the server value as well, so a change to info resets the local toggle.
    val adminsOnly = remember(info.id, info.editPermission) { mutableStateOf(info.editPermission == "admins") }
    val timer = remember(info.id, info.disappearingTimer) { mutableStateOf(info.disappearingTimer) }
    val invites = remember(info.id) { mutableStateOf<List<User>>(emptyList()) }
    val muted = remember(info.id, info.muted) { mutableStateOf(info.muted) }
    val pinned = remember(info.id, info.pinned) { mutableStateOf(info.pinned) }
    val hidden = remember(info.id, info.hidden) { mutableStateOf(info.hidden) }
    val requests = remember(info.id) { mutableStateOf<List<User>>(emptyList()) }
    val editingMember = remember(info.id) { mutableStateOf<User?>(null) }
    LaunchedEffect(info.id, canManage) {
        // Without manage rights, requests and invites stay empty.
        if (canManage) requests.value = viewModel.loadJoinRequests(info)
    }
    LaunchedEffect(info.id, canManage) {
        if (canManage) invites.value = viewModel.loadInvites(info)
    }
    SettingsSheet(onClose) {
        GroupSettingsList(
            canManage, info, members, myId, confirmLeave, canModerate, viewModel, adminsOnly,
            hidden, pinned, muted, timer, editingMember, requests, invites, selectedMember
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
