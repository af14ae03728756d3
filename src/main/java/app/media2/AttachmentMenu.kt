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
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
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
import androidx.core.content.FileProvider
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import app.camera.currentThemeName
import java.util.Locale
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay
import app.chat2.JsonMappers
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.runtime.DisposableEffectResult
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chat2.splitMessageBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import android.os.SystemClock
import androidx.compose.foundation.layout.width
import java.time.Instant
import java.time.ZoneId
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import android.content.Context
import android.graphics.BitmapFactory
import app.chat2.messagePreview
import java.io.File
import java.time.LocalDate
import java.time.OffsetDateTime
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import app.chat2.ChatExportParser
import app.chat2.ChatSource as ImportSource
import app.chat2.ImportedChat as ChatImport
import screens.ConversationStateCallback
import screens.ImportDismissAction
import screens.ImportFileCallback
import screens.ImportOptionsContent
import screens.ImportSummaryContent
import screens.MessageActionsContent
import actions.DialogContent as StateButtonContent
import app.actions.DialogContent as TextContent
import app.actions.ActionInvoker
import actions.ViewModelStateCallback

/**
 * A tappable card for a file message: it shows the file name and a size-dependent hint, and on tap
 * it asks the view model to download the file, waits for the downloaded copy and hands it to
 * another app through a content URI.
 */
@Composable
fun DocumentCard(viewModel: ChatViewModel, message: Message) {
    val handler = LocalUriHandler.current
    val context = LocalContext.current
    val info = remember(message.body) { MediaCrypto.parseMediaInfo(message.body) }
    // The launched wait belongs to this scope, so it is cancelled if the card leaves the
    // composition before the file arrives.
    val scope = rememberCoroutineScope()
    // Keyed on message.id, so a card that is reused for another message starts idle; while busy
    // the card is not clickable and the subtitle switches to the opening label.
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
                // Set before the download request so that a second tap while waiting is ignored,
                // because the clickable is enabled only when busy is false.
                busy.value = true
                // The file is fetched into the cache, then handed to a viewer; busy ends either way.
                viewModel.downloadMedia(message)
                scope.launch {
                    // snapshotFlow re-reads downloadedMedia[message.id] after every snapshot
                    // change, filterNotNull().first() suspends until a file is present (at once if
                    // it is already cached), and withTimeoutOrNull gives null after 60,000 ms, in
                    // which case no viewer is started.
                    val file = withTimeoutOrNull(60_000) { snapshotFlow { viewModel.downloadedMedia[message.id] }.filterNotNull().first() }
                    // Cleared on both outcomes, success and timeout, so the card always becomes
                    // tappable again once the wait ends.
                    busy.value = false
                    // runCatching absorbs the failures of this step: FileProvider.getUriForFile
                    // throws when the file lies outside the provider's configured paths, and
                    // startActivity throws when no installed app handles the MIME type.
                    if (file != null) runCatching {
                        // The authority is the package name plus ".files" and must match the
                        // FileProvider declared by the app; FLAG_GRANT_READ_URI_PERMISSION lets
                        // the receiving app read the content URI, and FLAG_ACTIVITY_NEW_TASK lets
                        // the start work from a context that is not an Activity.
                        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".files", file), info?.mime ?: "*/*").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
                    }
                }
            }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 40 dp rounded tile in the accent container colour that holds the file icon.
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
            // A blank or missing name falls back to the generic document label; long names are cut
            // to one line with an ellipsis.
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
                // The busy label wins over the size check, so a large file shows the opening label
                // while its download is awaited.
                busy.value -> "A\u00e7\u0131l\u0131yor\u2026"
                // The threshold is 48 × 1024 × 1024 = 50,331,648 bytes; the shown size uses
                // integer division by 1,048,576, so a 50,400,000-byte file passes the check and
                // reads as 48 MB.
                info != null && info.size > 48L * 1024 * 1024 ->
                    "\u0130ndirmek i\u00e7in dokun \u00b7 ${info.size / (1024 * 1024)} MB"
                else -> "A\u00e7mak i\u00e7in dokun"
            }
            Text(sub, color = getTileSecondaryTextColor(), fontSize = 12.sp)
        }
    }
}

/**
 * A text button whose visible text is label while screen readers hear value; enabled only picks
 * the text colour and does not stop clicks, and the 48 dp minimum height keeps a usable touch
 * target.
 */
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
        Text(label, color = if (enabled) getTileTextColor() else getTileSecondaryTextColor())
    }
}

/**
 * Group information panel: it holds the panel's local state, loads whatever the conversation
 * object lacks (full member list, join requests, bans), and shows the settings list plus two
 * dialogs, one for removing a member and one for leaving the group.
 */
@Composable
fun GroupMembersContent(
    viewModel: ChatViewModel,
    info: Conversation,
    onClose: () -> Unit
) {
    // Only the literal role "admin" counts as a moderator; any other value hides the editing
    // controls.
    val canModerate = info.myRole == "admin"
    // Without a session this is empty, and GroupSettingsList then hides the leave button because
    // myId is blank.
    val myId = viewModel.currentSession()?.user?.id ?: ""
    val selectedMember = remember(info.id) { mutableStateOf<User?>(null) }
    val confirmLeave = remember(info.id) { mutableStateOf(false) }
    val fetchedMembers = remember(info.id) { mutableStateOf<List<User>>(emptyList()) }
    // Keyed on the id and on canModerate, so the members are loaded again when the user's role
    // changes while the panel is open.
    LaunchedEffect(info.id, canModerate) {
        fetchedMembers.value = viewModel.loadMembers(info, canModerate)
    }
    // When the conversation carries only part of its roster, the fetched list is used: with 20
    // local members and memberCount 150 the roster shows fetchedMembers, which stays empty until
    // loadMembers returns.
    val members = if (info.members.size < info.memberCount) fetchedMembers.value else info.members
    // Managing needs the full roster locally: in the 20-of-150 case an admin still sees no rules,
    // requests or bans, while the per-member controls (driven by canModerate) still appear.
    val canManage = canModerate && info.type == "group" && info.members.size >= info.memberCount
    // These states are keyed on both the conversation id and the server value, so a fresh server
    // value reseeds the checkbox and drops any unsaved local toggle.
    val adminsOnly = remember(info.id, info.sendPolicy) { mutableStateOf(info.sendPolicy == "admins") }
    val slowMode = remember(info.id, info.slowModeSec) { mutableStateOf(info.slowModeSec) }
    val bans = remember(info.id) { mutableStateOf<List<User>>(emptyList()) }
    val approval = remember(info.id, info.joinApproval) { mutableStateOf(info.joinApproval) }
    val protect = remember(info.id, info.protectContent) { mutableStateOf(info.protectContent) }
    val topics = remember(info.id, info.forum) { mutableStateOf(info.forum) }
    val requests = remember(info.id) { mutableStateOf<List<User>>(emptyList()) }
    // null means the audit log has not been asked for; an empty list means it was loaded and has
    // no entries, which shows the "no records" line.
    val auditLog = remember(info.id) { mutableStateOf<List<List<Any?>>?>(null) }
    LaunchedEffect(info.id, canManage) {
        // Without manage rights, requests and bans stay empty.
        if (canManage) requests.value = viewModel.loadJoinRequests(info)
    }
    // Bans are loaded separately from join requests, so either list can arrive first and each
    // fills its own section.
    LaunchedEffect(info.id, canManage) {
        if (canManage) bans.value = viewModel.loadBannedUsers(info)
    }
    // The settings list receives the state objects themselves, so its buttons write straight back
    // into the states held here.
    SettingsSheet(onClose) {
        GroupSettingsList(
            canManage, info, members, myId, confirmLeave, canModerate, viewModel, adminsOnly,
            topics, protect, approval, slowMode, auditLog, requests, bans, selectedMember
        )
    }
    // Read once into a local so the dialog keeps working on the same user during this composition.
    val member = selectedMember.value
    if (member != null) {
        // A blank display name falls back to the username.
        val name = member.displayName.ifBlank { member.username }
        // Dismissing, confirming or cancelling each clears selectedMember, which removes the
        // dialog on the next composition.
        AlertDialog(
            onDismissRequest = { selectedMember.value = null },
            confirmButton = { MemberActionButton(selectedMember, viewModel, member) },
            dismissButton = { CloseButton(selectedMember) },
            title = { MemberDialogTitle() },
            text = { Text(name) }
        )
    }
    // Leaving needs this second confirmation; the flag is set by the leave button in
    // GroupSettingsList.
    if (confirmLeave.value) {
        // onConfirm clears the flag first, then asks the view model to leave with the current
        // user's id and closes the panel.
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
    // The outer column fills the screen in the surface colour; the header row stays fixed while
    // only the inner column scrolls.
    Column(Modifier.fillMaxSize().background(getSurfaceColor())) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Grup bilgisi", Modifier.weight(1f).padding(start = 12.dp), color = getTileTextColor(), fontWeight = FontWeight.SemiBold)
            TextButton(onClick = onClose) { Text("Kapat") }
        }
        // weight(1f) gives the scroll column all the height left under the header, so
        // verticalScroll gets a bounded height.
        Column(Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState())) { content() }
    }
}

/** Confirms removing [member] from the open group, then closes the dialog. */
@Composable
fun MemberActionButton(selected: MutableState<User?>, viewModel: ChatViewModel, member: User) {
    // Always sends the Remove action for the member the dialog was opened for, then clears the
    // selection so the dialog closes.
    TextButton(onClick = {
        viewModel.applyMemberAction(member, GroupMemberAction.Remove)
        selected.value = null
    }) { Text(roleActionLabel(GroupMemberAction.Remove, false), color = getErrorColor()) }
}

/**
 * Clearing the selection is all it does; GroupMembersContent shows the dialog only while the
 * selection is non-null.
 */
@Composable
fun CloseButton(selected: MutableState<User?>) {
    TextButton(onClick = { selected.value = null }) { Text("Vazgeç") }
}

/**
 * Fixed title of the member removal dialog.
 */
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
    // The manager-only section. The toggles and slow-mode buttons below only change the caller's
    // state objects until the settings button sends them; the topics and content-protection rows
    // instead call the view model on every tap, and their checkboxes change only when the caller
    // reseeds them from new conversation values.
    if (isManager) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
        ) {
            Text("Grup kuralları", color = getTileTextColor(), fontWeight = FontWeight.SemiBold)
            // The whole 48 dp row is the click target with Role.Checkbox; the Checkbox itself gets
            // onCheckedChange = null, so it only displays the state and does not take clicks of
            // its own.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clickable(role = Role.Checkbox) { onlyAdminsCanPost.value = !onlyAdminsCanPost.value },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = onlyAdminsCanPost.value, onCheckedChange = null)
                Text("  Yalnızca yöneticiler yazabilir", color = getTileTextColor(), fontSize = 14.sp)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .clickable(role = Role.Checkbox) {
                        // Sends the negated current value; the local state is not flipped here, so
                        // the box follows only once forum changes on the conversation and the
                        // caller's remember reseeds it.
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
                        // Like the topics row: the request goes to the view model and the checkbox
                        // waits for protectContent to change on the conversation.
                        viewModel.setHideContent(conversation.id, !hideContent.value)
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = hideContent.value, onCheckedChange = null)
                Text("  İçeriği koru (ilet ve kopyala gizlenir)", color = getTileTextColor(), fontSize = 14.sp)
            }
            // A local toggle that reaches the server only through the settings button further
            // down.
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
            // Pairs of slow-mode seconds and labels; only the 0 entry carries the long prefix,
            // which the status line strips off.
            val modesList = listOf(
                0 to "Yavaş mod: kapalı",
                    10 to "10 sn",
                    30 to "30 sn",
                    60 to "1 dk",
                    300 to "5 dk",
                    900 to "15 dk",
                    3600 to "1 sa",
            )
            // slowModeSeconds must hold one of 0, 10, 30, 60, 300, 900 or 3600, since first throws
            // NoSuchElementException when nothing matches; for 300 the label is "5 dk".
            val modeLabel = modesList.first { it.first == slowModeSeconds.value }.second
            // removePrefix keeps the 0 entry from repeating its prefix; labels without it pass
            // through unchanged. The theme colour values are Longs, converted with toULong for the
            // Color(ULong) constructor.
            Text("Yavaş mod: ${modeLabel.removePrefix("Yavaş mod: ")}", color = Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo).toULong()), fontSize = 13.sp)
            // Each button only sets the local seconds; nothing is sent until the settings button
            // below is pressed.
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
            // Sends the post rule, slow mode and approval flag together; topics and content
            // protection are not part of this call because their rows send on tap.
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
            // Audit action codes mapped to readable phrases; codes missing from this map are shown
            // as the raw code.
            val auditLabels = mapOf(
                "add" to "üye ekledi", "remove" to "üyeyi çıkardı", "ban" to "yasakladı",
                "unban" to "yasağı kaldırdı", "role" to "rolü değiştirdi", "meta" to "grup bilgisini değiştirdi",
                "policy" to "kuralları değiştirdi", "approve" to "katılımı onayladı", "deny" to "katılımı reddetti"
            )
            // Each press asks for the log again, and the callback replaces the whole list.
            Button(
                onClick = { viewModel.groupAuditLog(conversation.id) { list -> auditLog.value = list } },
                modifier = Modifier.heightIn(min = 48.dp),
            ) { Text("Geçmiş") }
            val auditEntries = auditLog.value
            // Nothing is shown until the log has been loaded.
            if (auditEntries != null) {
                if (auditEntries.isEmpty()) Text("Henüz kayıt yok", color = Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo).toULong()), fontSize = 13.sp)
                // Each entry is positional: [0] actor, [1] time text, [2] action code, [3] target,
                // [4] note; [3] and [4] are cast to CharSequence, so they must be non-null for the
                // cast to succeed.
                for (entry in auditEntries) {
                    val who = entry[0]
                    val dateText = entry[1]
                    val actionCode = entry[2] as String?
                    val target = entry[3] as CharSequence
                    val note = entry[4] as CharSequence
                    // For the entry ["u1", "t1", "ban", "u2", ""] the line reads "u1 · t1
                    // yasakladı u2", because a blank note adds nothing; the unmapped code "pin"
                    // would be shown as "pin".
                    val actionLabel = auditLabels[actionCode] ?: actionCode
                    val targetPart = if (!target.isBlank()) " ${target}" else ""
                    val notePart = if (!note.isBlank()) " (${note})" else ""
                    Text("${who} · ${dateText} ${actionLabel}${targetPart}${notePart}", color = Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo).toULong()), fontSize = 12.sp)
                }
            }
            // The section appears only while requests are pending, and its count is the current
            // size of the list.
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
                        // The trailing lambda removes the request from the local list; List minus
                        // drops the first element equal to request, so the row goes away without
                        // reloading the list.
                        Button(onClick = { viewModel.approveJoinRequest(request.id, conversation.id, true) { joinRequests.value = joinRequests.value - request } }) { Text("✓") }
                        // Same call with false to deny; the same removal runs, so the row leaves
                        // the list either way.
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
                        // On completion the user is removed from the local ban list the same way,
                        // by equality.
                        Button(onClick = { viewModel.unbanUser(banned.id, conversation.id) { bannedUsers.value = bannedUsers.value - banned } }) { Text("Yasağı kaldır") }
                    }
                }
            }
        }
    }

    // Channels label the roster as subscribers. The count is the size of members in
    // both cases.
    val rosterHeader = if (conversation.channel) "Aboneler (${members.size})" else "Üyeler (${members.size})"

    // Header above the roster, shown to every viewer, not only managers.
    Text(
        rosterHeader,
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
        color = Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess).toULong()),
        fontWeight = FontWeight.SemiBold,
    )

    // The nickname wins when it is not blank; otherwise the display name is used, which may itself
    // be blank.
    for (member in members) {
        var name = member.nickname
        if (name.isBlank()) {
            name = member.displayName
        }

        // Marks the viewer's own row; it controls the "sen" tag, the label passed to
        // roleActionLabel and whether the remove control appears.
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
                    // Built as "@username", then " · yönetici" for admins and " · sen" for the
                    // viewer, so an admin viewing their own row reads "@name · yönetici · sen".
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
                        color = getTileSecondaryTextColor(),
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // canEdit is the caller's admin check alone, so these controls show even when the
            // local roster is incomplete.
            if (canEdit) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Admins are offered Demote and everyone else Promote; the action is applied
                    // at once with no confirmation.
                    val action = if (member.role == "admin") GroupMemberAction.Demote else GroupMemberAction.Promote
                    // No enabled flag is passed, so the label uses the secondary colour; the
                    // button is still clickable.
                    TextRow(
                        roleActionLabel(action, isMe),
                        roleActionMessage(name, action, isMe),
                        onClick = { viewModel.applyMemberAction(member, action) },
                    )
                    // No remove control on one's own row; for others the tap only stores the
                    // member, and removal waits for the confirmation dialog in
                    // GroupMembersContent.
                    if (!isMe) {
                        val removeAction = GroupMemberAction.Remove
                        TextRow(
                            roleActionLabel(removeAction, false),
                            roleActionMessage(name, removeAction, false),
                            true,
                        ) {
                            removeTarget.value = member
                        }
                    }
                }
            }
        }
    }
    // Hidden without a session id; the tap only opens the leave confirmation owned by the caller.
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
        // Keyed on the conversation id, so the invite link is loaded once per conversation while
        // this section is composed.
        LaunchedEffect(conversation.id) {
            viewModel.loadInviteLink()
        }
        // A null link offers the create button; any other value shows the link with its copy,
        // reset and revoke actions.
        val inviteLink = viewModel.inviteLink.value
        val context = LocalContext.current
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
                // getSystemService can return null, in which case the safe call skips the copy
                // without an error.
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
        // Keyed on the conversation id, so switching conversations starts from that conversation's
        // title and a missing title becomes an empty field.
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
        // Sends the field as it stands, whether or not it is blank or unchanged.
        Button(
            onClick = { viewModel.renameConversation(conversation.id, titleState.value) },
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
        ) { Text("Kaydet") }
    }
    // Contacts whose id matches no roster member; with a partial roster, contacts who are members
    // but not loaded locally also appear here.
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
            // At most eight candidates are listed, in contact order.
            for (candidate in candidates.take(8)) {
                // The row sets its content description before the clickable, so screen readers
                // hear the candidate's display name for the whole row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                        .semantics { contentDescription = candidate.displayName }
                        .clickable(role = Role.Button, onClick = app.actions.UserActionLambda(viewModel, candidate, 1))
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
                            color = getTileSecondaryTextColor(),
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

/** Matches http(s) links in message text. */

@Composable
fun renderText(viewModel: ChatViewModel, text: String, conv: Conversation?) {
    // Draws a message's text in one of two ways: if a link is found (and the chat is not secure)
    // it draws a preview card for the first link, otherwise it lays out the markup with mention
    // highlighting, tap-to-reveal spoilers and inline custom emoji.
    val isSecureChat = conv?.isSecure == true
    // Link previews are skipped for secure chats
    val urlMatch = if (isSecureChat) null else urlPattern.find(text)
    // Only the first match gets a card, since find returns the earliest match alone; later links
    // stay in the plain text below.
    if (urlMatch != null) {
        val url = urlMatch.value
        val domain = try { Uri.parse(url).host?.removePrefix("www.") } catch (_: Throwable) { null } ?: url
        // The three states are keyed on the URL; the title starts as the domain and is overwritten
        // once the preview loads.
        val domainState = remember(url) { mutableStateOf(domain) }
        val descState = remember(url) { mutableStateOf("") }
        val titleState = remember(url) { mutableStateOf("") }
        // Keyed on the URL, so the page is fetched once per link for as long as this text stays
        // composed.
        LaunchedEffect(url) {
            loadLinkPreview(viewModel, url, domain, domainState, descState, titleState)
        }
        val scope = LocalUriHandler.current
        val plainText = text.trim()
        // When the trimmed message is the link and nothing else, the text is not repeated under
        // the card.
        val isPreviewOnly = plainText == url

        Column {
            // The remembered lambda keeps the same click handler across recompositions until the
            // handler or the URL changes.
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
                    .background(getTileTextColor().copy(alpha = 0.06f))
                    .clickable(onClick = remember(scope, url) { { scope.openUri(url) } })
            ) {
                // Link preview image, once loaded
                if (!titleState.value.isBlank()) { renderImagePreview(titleState.value) }
                Column(Modifier.padding(8.dp)) {
                    Text(domain, color = getAccentColor(), fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    Text(domainState.value, color = getTileTextColor(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 2)
                    if (!descState.value.isBlank()) { Text(descState.value, color = getTileSecondaryTextColor(), fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 2) }
                }
            }
            // The full untrimmed text is shown, link included, whenever the message holds more
            // than the link.
            if (!isPreviewOnly) { Text(text, Modifier.padding(top = 4.dp), color = getTileTextColor(), fontSize = 15.sp, lineHeight = 21.sp) }
        }
    } else {
        // Lowercased member usernames with blanks dropped, remembered per conversation object;
        // only mentions found in this set are highlighted.
        val memberMentions = remember(conv) {
            (conv?.members ?: emptyList()).map { it.username.lowercase(Locale.ROOT) }.filterNot { it.isBlank() }.toSet()
        }
        // Keyed on the text, so an edited message hides its spoilers again.
        val spoilerRevealed = remember(text) { mutableStateOf(false) }
        // The markup is parsed here, again while building the string, and a third time for emoji;
        // only this result and the emoji list are remembered.
        val hasSpoiler = remember(text) { MarkdownParser.parseMarkup(text).any { it.kind == SpanKind.SPOILER } }
        // Mentions of this username get an extra tinted background; with no active call it is
        // empty and no mention counts as one's own.
        val activeUser = viewModel.getActiveCall()?.user?.username ?: ""
        val primary = if (currentThemeName() == "classic") ClassicColors.primary else DefaultColors.primary
        val spoilerHidden = hasSpoiler && !spoilerRevealed.value
        // Shared background of code spans and hidden spoilers.
        val codeBackground = Color(0x33869AA6)

        val annotatedText = buildAnnotatedString {
            MarkdownParser.parseMarkup(text).forEach { span ->
                when (span.kind) {
                    SpanKind.TEXT -> {
                        // Split plain text so that mentions of conversation members get highlighted
                        val words = mutableListOf<MessagePart>()
                        // Walks every mention match: text between accepted mentions is kept as
                        // plain parts, and a match whose name is not a member is skipped, so it
                        // stays inside the next plain part.
                        val matcher = MentionPatterns.mentionPattern.findAll(span.text).iterator()
                        var lastIndex = 0
                        while (matcher.hasNext()) {
                            val match = matcher.next()
                            val word = match.groupValues[1].lowercase(Locale.ROOT)
                            if (word !in memberMentions) continue
                            val range = match.range
                            if (range.first > lastIndex) words.add(MessagePart(span.text.substring(lastIndex, range.first), null))
                            words.add(MessagePart(match.value, word))
                            // Example, if group 1 captures the name: in "hi @bob and @zed" with
                            // members {bob}, "hi " and "@bob" are added and lastIndex becomes 7;
                            // "@zed" is skipped, so the tail " and @zed" is added as plain text.
                            lastIndex = range.last + 1
                        }
                        if (lastIndex < span.text.length) words.add(MessagePart(span.text.substring(lastIndex), null))
                        // Reached only when the span text is empty, which then adds one empty
                        // plain part.
                        if (words.isEmpty()) words.add(MessagePart(span.text, null))
                        for (word in words) {
                            val mention = word.mention
                            if (mention == null) {
                                append(word.text)
                            } else {
                                // Usernames are compared in lower case, so a mention written in
                                // any case can be highlighted as one's own.
                                val isMe = mention == activeUser.lowercase(Locale.ROOT)
                                val bg = if (isMe) primary.copy(alpha = 0.2f) else Color.Unspecified
                                withStyle(SpanStyle(color = primary, fontWeight = FontWeight.SemiBold, background = bg)) { append(word.text) }
                            }
                        }
                    }
                    SpanKind.SPOILER -> {
                        // A hidden spoiler is drawn in transparent text on the code background, so
                        // it keeps its width and line breaks and does not reflow when revealed.
                        if (spoilerRevealed.value) append(span.text)
                        else { withStyle(SpanStyle(color = Color.Transparent, background = codeBackground)) { append(span.text) } }
                    }
                    // The inline id "ce:" plus the span text must equal a key in
                    // emojiInlineContent for the image to take the placeholder's place; the second
                    // argument is the alternate text.
                    SpanKind.EMOJI -> { appendInlineContent("ce:${span.text}", "\ud83d\ude42") }
                    SpanKind.BOLD -> withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(span.text) }
                    SpanKind.ITALIC -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(span.text) }
                    SpanKind.CODE, SpanKind.CODE_BLOCK -> withStyle(SpanStyle(fontFamily = FontFamily.Monospace, background = codeBackground)) { append(span.text) }
                    SpanKind.STRIKETHROUGH -> withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) { append(span.text) }
                }
            }
        }

        // The map is built only when the raw text contains ":ce-"; each distinct emoji code yields
        // one 22 sp placeholder drawn by MessageBubble.
        val emojiInlineContent: Map<String, InlineTextContent> = if (!text.contains(":ce-")) {
            emptyMap()
        } else {
            remember(text) {
                MarkdownParser.parseMarkup(text).filter { span -> span.kind == SpanKind.EMOJI }.map { span -> span.text }
                    .distinct()
            }.associate { code ->
                "ce:${code}" to InlineTextContent(
                    Placeholder(22.sp, 22.sp, PlaceholderVerticalAlign.TextCenter)
                ) {
                    MessageBubble(code, viewModel)
                }
            }
        }

        // The tap target exists only while a spoiler is hidden, and one tap reveals every spoiler
        // in this text because they share one flag.
        Text(annotatedText, if (spoilerHidden) { Modifier.clickable(onClick = remember(spoilerRevealed) { { spoilerRevealed.value = true } }) } else Modifier, color = if (currentThemeName() == "classic") ClassicColors.titleText else DefaultColors.titleText, fontSize = 15.sp, lineHeight = 21.sp, inlineContent = emojiInlineContent)
    }
}

/**
 * Each match runs from "<meta" to the next ">", so an attribute value holding ">" cuts that tag
 * short.
 */
private val metaPattern = Regex("""<meta[^>]+>""", RegexOption.IGNORE_CASE)
/**
 * The key comes from a property or name attribute in single or double quotes; it is lowercased
 * later, so OG:TITLE and og:title count as the same key.
 */
private val metaProperty = Regex("""(?:property|name)\s*=\s*["']([^"']+)["']""", RegexOption.IGNORE_CASE)
/**
 * The content value may be empty; it is trimmed when the pair is stored.
 */
private val metaContent = Regex("""content\s*=\s*["']([^"']*)["']""", RegexOption.IGNORE_CASE)

/**
 * Reads the page's Open Graph tags into the card: its title into [domainState], its description
 * into [descState] and its image address into [titleState]. A page that can't be read leaves the
 * bare domain.
 */
suspend fun loadLinkPreview(
    viewModel: ChatViewModel,
    url: String,
    domain: String,
    domainState: androidx.compose.runtime.MutableState<String>,
    descState: androidx.compose.runtime.MutableState<String>,
    titleState: androidx.compose.runtime.MutableState<String>,
) {
    // The fetch runs on the IO dispatcher; any failure, such as Request.Builder rejecting a
    // malformed URL or a network error, ends in an empty map through getOrDefault.
    val tags = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        runCatching {
            val request = okhttp3.Request.Builder().url(url).get().build()
            // use closes the response on every path, including the early return for pages that are
            // not HTML.
            viewModel.apiClient.httpClient.newCall(request).execute().use { response ->
                // Only the head of an HTML page is read, at most 256 KiB.
                if (!response.isSuccessful || response.body?.contentType()?.subtype != "html") return@use emptyMap()
                // request asks the source to buffer up to 262,144 bytes (less if the body is
                // shorter), and snapshot copies the buffer without consuming it before it is read
                // as UTF-8.
                val head = response.body!!.source().let { it.request(262144); it.buffer.snapshot().utf8() }
                // When a key appears twice, toMap keeps the later pair, so a second og:title
                // overrides the first.
                metaPattern.findAll(head).mapNotNull { tag ->
                    val key = metaProperty.find(tag.value)?.groupValues?.get(1)?.lowercase(Locale.ROOT)
                    val content = metaContent.find(tag.value)?.groupValues?.get(1)
                    if (key == null || content == null) null else key to content.trim()
                }.toMap()
            }
        }.getOrDefault(emptyMap())
    }
    // A missing or blank og:title puts the domain back into the title state.
    tags["og:title"]?.takeIf { it.isNotBlank() }?.let { domainState.value = it } ?: run { domainState.value = domain }
    // og:description is preferred over the plain description tag; with neither the description is
    // cleared and its line is hidden.
    descState.value = tags["og:description"] ?: tags["description"] ?: ""
    // Only https image addresses are kept; http, relative or missing values clear the image.
    titleState.value = tags["og:image"]?.takeIf { it.startsWith("https://") } ?: ""
}

/** A custom emoji (":ce-<id>:") drawn from its image on the server, by media id. */
@Composable
fun MessageBubble(code: String, viewModel: ChatViewModel) {
    // A cached image shows at once; otherwise BitmapLoadCoroutine fetches it and caches it.
    val image = remember(code) { mutableStateOf(BitmapCache.cache.get(code)?.asImageBitmap()) }
    // Keyed on the emoji code; BitmapLoadCoroutine gets the same state, so the image shows as soon
    // as it is filled.
    LaunchedEffect(code) { BitmapLoadCoroutine(viewModel, code, image, 0).load() }
    val loaded = image.value
    if (loaded != null) {
        // Fills the width of the placeholder box the inline content reserved, which is 22 sp in
        // renderText.
        androidx.compose.foundation.Image(loaded, contentDescription = null, modifier = Modifier.fillMaxWidth())
    } else {
        // Shown until a bitmap is available, and also whenever loading leaves the state empty.
        Text("\ud83d\ude42", fontSize = 18.sp)
    }
}

/**
 * A location bubble: it parses the body as a live-location payload, draws the map with an "open in
 * maps" button, and shows a status and "last updated" line that a one-second clock keeps current
 * while a live share runs.
 */
@Composable
fun LocationItem(
    vm: ChatViewModel,
    message: Message,
) {
    val raw = message.body
    // Parsed once per body; a body that does not parse shows the unreadable-location text and
    // draws nothing else.
    val payload = remember(raw) { JsonMappers.parseLiveLocation(raw) }
    if (payload == null) {
        Text(
            "Konum bilgisi okunamadı",
            color = getTileSecondaryTextColor(),
            fontStyle = FontStyle.Italic,
        )
        return
    }

    val shareId = payload.shareId
    val accuracy = payload.accuracyM
    val captured = payload.capturedAtMs
    val active = payload.active
    val expires = payload.expiresAtMs
    val ctx = LocalContext.current
    // The clock is keyed on the share id and the expiry time, so a new share or an extended expiry
    // restarts it from the current time.
    val clock = remember(shareId, expires) {
        mutableLongStateOf(System.currentTimeMillis())
    }
    // Advances the clock once a second so the live texts keep updating.
    if (payload.isLive && active) {
        // The loop is cancelled when the item leaves the composition or a key changes; it ticks
        // only while the payload is live and active.
        LaunchedEffect(shareId, expires, active) {
            while (true) {
                delay(1_000L)
                clock.longValue = System.currentTimeMillis()
            }
        }
    }
    // The view of whether the share is running is taken again at every tick of the clock.
    val activeNow = payload.isLiveAt(clock.longValue)
    // Applies only to live shares whose id the view model lists as being stopped.
    val stopping = payload.isLive && vm.stoppingShareIds.contains(shareId)
    // A live share without an update for more than two minutes counts as a weak connection.
    val stale = activeNow && clock.longValue - captured > 120_000L
    // Stale takes the warning colour first, then a running share the accent colour, and anything
    // else the secondary text colour.
    val statusColor = if (stale) {
        Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.warning).toULong())
    } else if (activeNow) {
        Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.accent).toULong())
    } else {
        getTileSecondaryTextColor()
    }
    Column(
        modifier = Modifier.widthIn(min = 230.dp),
    ) {
        MapSection(
            lat = payload.latitude,
            lng = payload.longitude,
            modifier = Modifier.fillMaxWidth(),
        )
        // The geo: URI carries the coordinates as they are; when no app resolves the intent, the
        // tap does nothing.
        TextButton(
            onClick = {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("geo:${payload.latitude},${payload.longitude}"),
                )
                if (intent.resolveActivity(ctx.packageManager) != null) {
                    ctx.startActivity(intent)
                }
            },
        ) {
            Text("Haritada aç")
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    if (payload.isLive) "Canlı konum" else "Konum",
                    color = getTileTextColor(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
                // Checked in this order: stopping, stale, running, ended live share, then for
                // static locations the accuracy or a generic hint.
                val status = if (stopping) {
                    "Durduruluyor…"
                } else if (stale) {
                    "Bağlantı zayıf · " + payload.remainingText(clock.longValue)
                } else if (activeNow) {
                    payload.remainingText(clock.longValue)
                } else if (payload.isLive) {
                    "Paylaşım sona erdi"
                } else if (accuracy != null) {
                    "Yaklaşık ${accuracy.toInt()} m doğruluk"
                } else {
                    "Haritalarda görüntüle"
                }
                Text(status, color = statusColor, fontSize = 12.sp)
                if (payload.isLive) {
                    val accuracyText = accuracy?.let { " · yaklaşık ${it.toInt()} m" } ?: ""
                    val now = clock.longValue
                    val elapsed = now - captured
                    // A capture time ahead of the clock gives a negative difference, which is
                    // clamped to 0 and read as just updated.
                    val elapsedSec = (if (elapsed < 0L) 0L else elapsed) / 1000
                    // captured ≤ 0 means no update yet; otherwise 8,000 ms reads as just now,
                    // 45,000 ms as "45 sn önce" and 95,000 ms as "1 dk önce" through integer
                    // division.
                    val updatedText = if (captured <= 0L) {
                        "Güncelleme bekleniyor"
                    } else if (elapsedSec < 10L) {
                        "Şimdi güncellendi"
                    } else if (elapsedSec < 60L) {
                        "$elapsedSec sn önce"
                    } else {
                        "${elapsedSec / 60} dk önce"
                    }
                    Text(
                        updatedText + accuracyText,
                        color = if (stale) Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.warning).toULong()) else getTileSecondaryTextColor(),
                        fontSize = 11.sp,
                    )
                }
            }
            // Only the sender of a running share gets the stop button.
            if (activeNow && message.senderId == vm.getActiveCall()?.user?.id) {
                // Disabled while the stop is in progress, so a second tap cannot send another stop
                // request.
                TextButton(
                    onClick = { vm.stopLiveLocationShare(message) },
                    enabled = !stopping,
                ) {
                    Text(if (stopping) "Durduruluyor…" else "Durdur")
                }
            }
        }
    }
}


/**
 * A location sheet option: a round icon, a title and a subtitle; when disabled the row ignores
 * taps and the title turns secondary.
 */
@Composable
fun LocationRow(
    title: String,
    subtitle: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(38.dp)
                .background(getSurfaceColor().copy(alpha = 0.16f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            IconLabel(R.drawable.ic_vec_location, tint = getSurfaceColor(), size = 20.dp, contentDescription = null)
        }
        Column(
            modifier = Modifier.weight(1f).padding(start = 10.dp),
        ) {
            Text(
                title,
                color = if (enabled) getTileTextColor() else getTileSecondaryTextColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            Text(
                subtitle,
                color = getTileSecondaryTextColor(),
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Where a location message points: the map (Google Maps' MapView, tied to the screen's lifecycle by
 * MapScreenBlock mode 3) with a marker on the coordinates, then a pin with the coordinates and [content].
 * A map that fails to set up is left out. Without coordinates the map opens on the whole world.
 */
@Composable
fun MapSection(lat: Double?, lng: Double?, modifier: Modifier = Modifier, content: @Composable () -> Unit = {}) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val position = if (lat != null && lng != null) LatLng(lat, lng) else null
    // The MapView is created once and kept for this composable's lifetime; the later effects and
    // the AndroidView all use this same instance.
    val mapView = remember { MapView(context) }
    // Stays null until the map is ready; the camera effect is keyed on it, so it runs again once
    // the map arrives.
    val googleMap = remember { mutableStateOf<GoogleMap?>(null) }
    val mapLoaded = remember { mutableStateOf(false) }
    // A location bubble only shows the point: no click action, so the camera follows the marker.
    val onMapClick = remember { mutableStateOf<((Double, Double) -> Unit)?>(null) }
    val marker = remember { mutableStateOf<Marker?>(null) }
    val cameraReady = remember { mutableStateOf(false) }
    val unavailable = remember { mutableStateOf(false) }
    // Passed to both effects; calling it hides the map view while the coordinate row stays.
    val onMapUnavailable = remember { mutableStateOf<() -> Unit>({ unavailable.value = true }) }
    // Keyed on the view and on the lifecycle, so a new lifecycle owner wires the same MapView
    // again; the block gets the DisposableEffect scope and returns the disposal result.
    DisposableEffect(mapView, lifecycle) {
        MapScreenBlock(mapView, lifecycle, context, position, mapLoaded, onMapClick, googleMap, onMapUnavailable)
            .invoke(this) as DisposableEffectResult
    }
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(googleMap.value, position, block = MapCameraCoroutine(position, googleMap, marker, cameraReady, onMapClick, onMapUnavailable, null) as suspend CoroutineScope.() -> Unit)
    Column(modifier.clip(RoundedCornerShape(10.dp)).background(getSurfaceVariantColor())) {
        if (!unavailable.value) {
            AndroidView(factory = { mapView }, modifier = Modifier.fillMaxWidth().height(140.dp))
        }
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            IconLabel(R.drawable.ic_vec_location, size = 28.dp, contentDescription = null, tint = getAccentColor())
            if (lat != null && lng != null) {
                // Locale.ROOT keeps a dot as the decimal separator in every locale: 41.0082 and
                // 28.9784 read as "41.00820, 28.97840".
                Text("%.5f, %.5f".format(java.util.Locale.ROOT, lat, lng), Modifier.padding(start = 8.dp), color = getTileTextColor(), fontSize = 13.sp)
            }
            content()
        }
    }
}

/**
 * Full-size container hosting [content]; tapping outside the content calls [onDismiss].
 */
@Composable
fun ContentCard(
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The full-size backdrop is placed first so content drawn after it lies on top; taps that miss
    // the content land on the backdrop and dismiss.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickable(onClick = onDismiss),
        )
        content()
    }
}

/**
 * Location sharing dialog. While [isBusy] is set the dialog can't be dismissed.
 */
@Composable
fun ModalSheet(
    isLiveSharing: Boolean,
    isBusy: Boolean,
    onDismiss: () -> Unit,
    onShareLocation: (Boolean) -> Unit,
    onLiveShareChange: (Boolean, Boolean) -> Unit,
) {
    // Both flags are remembered without keys, so they last as long as the dialog is shown.
    var confirmStop by remember { mutableStateOf(false) }
    // Once either one-shot option is chosen, lastChoice disables both, so a second tap cannot send
    // a second location while the first is handled.
    var lastChoice by remember { mutableStateOf<Boolean?>(null) }
    // There is no confirm button; every action goes through the option rows, and outside taps are
    // ignored while busy.
    AlertDialog(
        onDismissRequest = { if (!isBusy) onDismiss() },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isBusy) {
                Text("Vazgeç")
            }
        },
        title = { Text("Konum paylaş") },
        text = {
            Column {
                // Sends a one-shot location with false passed to onShareLocation.
                LocationRow(
                    title = "Mevcut konumu gönder",
                    subtitle = "Tek seferlik konum",
                    enabled = !isBusy && lastChoice == null,
                    onClick = {
                        lastChoice = false
                        onShareLocation(false)
                    },
                )
                // While a live share runs, the live option becomes a two-step stop instead of a
                // start.
                if (isLiveSharing) {
                    LocationRow(
                        title = if (confirmStop) "Durdurmayı onayla" else "Canlı konumu durdur",
                        subtitle = "Canlı paylaşım sürüyor",
                        enabled = !isBusy,
                        onClick = {
                            if (confirmStop) onLiveShareChange(false, true) else confirmStop = true
                        },
                    )
                } else {
                    LocationRow(
                        title = "Canlı konum paylaş",
                        subtitle = "Konumun canlı olarak güncellenir",
                        enabled = !isBusy && lastChoice == null,
                        onClick = {
                            lastChoice = true
                            onLiveShareChange(true, false)
                        },
                    )
                }
            }
        },
    )
}

/**
 * Draws one message bubble: it works out the bubble's shape and colour from direction and
 * grouping, then chooses one of four bodies (an album grid, a spoiler cover over media, inline
 * media with an optional caption, or the general content with its text), each ending in reactions
 * and a status row.
 */
@Composable
fun renderMessageContent(
    viewModel: ChatViewModel,
    conversation: Conversation,
    message: Message,
    messages: List<Message>,
    isMine: Boolean,
    compact: Boolean,
    isGrouped: Boolean,
    showTimestamp: Boolean,
    replyTo: Message?,
    senderLabel: String,
    reactions: List<*>,
    showStatus: Boolean,
    onReaction: (String) -> Unit,
    onClick: () -> Unit,
    edited: Boolean = false
) {
    val conversationId = conversation.id
    // splitMessageBody gives the content message and the caption text; both are remembered per
    // message object.
    val (content, text) = remember(message) { message.splitMessageBody }
    // the spoiler marker sits on the line after the first newline of the body
    val hasSpoiler = remember(message) {
        // A spoiler needs a newline in the body and the spoiler marker at the start of the trimmed
        // rest; a body with no newline, or a null body, is never a spoiler.
        message.body?.let {
            val idx = it.indexOf('\n')
            idx >= 0 && it.substring(idx + 1).trim().startsWith("\u2060\u2060sp\u2060\u2060")
        } ?: false
    }
    // Keyed on the message id, so a reused bubble for another message starts covered again.
    var spoilerRevealed by remember(message.id) { mutableStateOf(false) }
    // Both times default to 0 for conversations with no entry; the status mapper is built again
    // only when either time changes.
    val historyReadAt = viewModel.groupFlow[conversationId] ?: 0L
    val downloadEventAt = viewModel.downloadEvents[conversationId] ?: 0L
    val statusMapper = remember(historyReadAt, downloadEventAt) {
        ReceiptStatusMapper(historyReadAt, downloadEventAt)
    }
    // Grouped bubbles from either side get the softer grouped corners; the first bubble of a run
    // gets the sharp-corner shape.
    val bubbleShape = when {
        isMine && isGrouped -> OutgoingGroupedShape
        !isMine && isGrouped -> IncomingGroupedShape
        isMine -> OutgoingShape
        else -> IncomingShape
    }
    // media is shown inline only up to 48 MiB
    val isMedia = (content.kind == "image" || content.kind == "video" || content.kind == "video_note") &&
        (MediaCrypto.parseMediaInfo(content.body)?.size ?: 0L) <= 50331648L
    val classic = currentThemeName() == "classic"
    // A null address sends even image and video messages to the general content path.
    val mediaUrl = viewModel.mediaUrlOf(content)

    // The 44 dp gap on the far side keeps outgoing bubbles on the end edge and incoming ones on
    // the start edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = if (isMine) 44.dp else 2.dp, top = if (compact) 2.dp else 6.dp, end = if (isMine) 2.dp else 44.dp),
        contentAlignment = if (isMine) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 340.dp)
                .background(
                    if (isMine) {
                        if (classic) ClassicOutgoingBubble else DefaultOutgoingBubble
                    } else {
                        if (classic) ClassicIncomingBubble else DefaultIncomingBubble
                    },
                    bubbleShape
                )
                .combinedClickable(onLongClickLabel = "Mesaj seçenekleri", onLongClick = onClick, onClick = {})
                .padding(
                    start = if (isMedia) 3.dp else 10.dp,
                    top = if (isMedia) 3.dp else 6.dp,
                    end = if (isMedia) 3.dp else 8.dp,
                    bottom = if (isMedia) 3.dp else 4.dp
                )
        ) {
            // The sender-name line is gated on showTimestamp and resolved through senderName, so
            // the user's own messages read "Sen".
            if (showTimestamp) {
                Text(
                    senderName(content.senderId, viewModel.getActiveCall()?.user?.id ?: "", conversation),
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                    color = if (classic) ClassicSenderName else DefaultSenderName,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // No reply header is drawn for a deleted message, even when replyTo is set.
            replyTo?.takeIf { content.deletedAt == null }?.let { SectionHeader(senderLabel, describeMessage(it)) }
            // The album path needs both album messages and a media address; the album's contents
            // come first and the bubble's own content comes last.
            if (messages.isNotEmpty() && mediaUrl != null) {
                Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    // Items are laid out in pairs: three album messages plus the content make two
                    // full rows, and two plus the content make one full row and one single.
                    val rows = (messages.map { it.splitMessageBody.first } + listOf(content)).chunked(2)
                    rows.forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                            row.forEach { item ->
                                val itemModifier = Modifier.weight(1f).aspectRatio(1f).clip(RoundedCornerShape(6.dp))
                                // Only the kind "video" gets the video player; every other kind,
                                // images included, is drawn as a server image, and a missing
                                // address becomes an empty string.
                                when (item.kind) {
                                    "video" -> VideoNoteMessage(viewModel, viewModel.mediaUrlOf(item) ?: "", itemModifier)
                                    else -> ServerMediaMessage(viewModel, viewModel.mediaUrlOf(item) ?: "", itemModifier)
                                }
                            }
                            // A lone item in the last row gets a spacer of equal weight, so it
                            // keeps half the width instead of stretching across.
                            if (row.size == 1) {
                                Spacer(Modifier.weight(1f))
                            }
                        }
                    }
                    Box(modifier = Modifier.align(Alignment.End)) {
                        // The album's status row is computed for the first album message, not for
                        // this bubble's own message.
                        MessageStatusRow(messages.first(), isMine, statusMapper(messages.first()), highlighted = false)
                    }
                }
            } else if (isMedia && content.deletedAt == null && mediaUrl != null && hasSpoiler && !spoilerRevealed) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFF3A3F47))
                        .clickable(onClickLabel = "Spoiler medyayı göster", role = Role.Button) {
                            spoilerRevealed = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("Spoiler · göstermek için dokun", color = Color.LightGray, fontSize = 13.sp)
                }
            } else if (isMedia && content.deletedAt == null && mediaUrl != null) {
                // Media goes inline only when it is at most 48 MiB (50,331,648 bytes, or a size
                // that cannot be read and counts as 0), is not deleted and has an address.
                Box {
                    // Images are capped at 280 dp high, round video notes are a 200 dp circle, and
                    // other videos use a 220 dp rounded frame.
                    when (content.kind) {
                        "image" -> ServerMediaMessage(
                            viewModel,
                            mediaUrl,
                            Modifier.fillMaxWidth().heightIn(max = 280.dp).clip(RoundedCornerShape(8.dp))
                        )
                        "video_note" -> VideoNoteMessage(viewModel, mediaUrl, Modifier.size(200.dp).clip(CircleShape))
                        else -> VideoNoteMessage(
                            viewModel,
                            mediaUrl,
                            Modifier.fillMaxWidth().height(220.dp).clip(RoundedCornerShape(8.dp))
                        )
                    }
                    // With no caption, the status row sits on the media inside a dark, highlighted
                    // chip.
                    if (text.isEmpty()) {
                        Box(modifier = Modifier.align(Alignment.BottomEnd).padding(6.dp)) {
                            MessageStatusRow(content, isMine, statusMapper(message), highlighted = true)
                        }
                    }
                }
                // With a caption, the text, reactions and a plain status row follow under the
                // media instead.
                if (text.isNotEmpty()) {
                    Box(modifier = Modifier.padding(start = 7.dp, top = 5.dp, end = 5.dp)) {
                        renderText(viewModel, text, conversation)
                    }
                    ReactionsRow(reactions, onReaction)
                    Box(modifier = Modifier.align(Alignment.End).padding(end = 4.dp)) {
                        MessageStatusRow(content, isMine, statusMapper(message), highlighted = showStatus, edited = edited)
                    }
                }
            } else {
                // Non-media, deleted, oversized and unaddressed messages all take this path.
                MessageContent(viewModel, content, conversation)
                if (text.isNotEmpty()) {
                    Box(modifier = Modifier.padding(top = 4.dp)) {
                        renderText(viewModel, text, conversation)
                    }
                }
                // A translation stored for this content id is shown under the text.
                viewModel.translations[content.id]?.let {
                    Text(
                        "🌐 $it",
                        modifier = Modifier.padding(top = 4.dp),
                        color = if (classic) ClassicTranslation else DefaultTranslation,
                        fontSize = 13.sp
                    )
                }
                ReactionsRow(reactions, onReaction)
                Box(modifier = Modifier.align(Alignment.End)) {
                    MessageStatusRow(content, isMine, statusMapper(message), highlighted = showStatus, edited = edited)
                }
            }
        }
    }
}

// Bubble colours by theme: "classic" (dark) and the default "hearth".
private val ClassicOutgoingBubble = Color(0xFF005C4B)
private val ClassicIncomingBubble = Color(0xFF202C33)
private val DefaultOutgoingBubble = Color(0xFFE2EFE7)
private val DefaultIncomingBubble = Color(0xFFFFFFFF)
private val ClassicSenderName = Color(0xFF53BDEB)
private val DefaultSenderName = Color(0xFF2F7A57)
private val ClassicTranslation = Color(0xFF8696A0)
private val DefaultTranslation = Color(0xFF6F6A64)

// The first bubble of a run has a sharp corner on the sender's side, later ones a softer one.
private val OutgoingShape = RoundedCornerShape(16.dp, 4.dp, 16.dp, 16.dp)
/**
 * RoundedCornerShape takes topStart, topEnd, bottomEnd and bottomStart in that order; the 4 dp
 * corner is top-end for outgoing bubbles and top-start for incoming ones.
 */
private val IncomingShape = RoundedCornerShape(4.dp, 16.dp, 16.dp, 16.dp)
/**
 * Grouped bubbles soften that corner to 8 dp and also round the corner it runs into on the same
 * side.
 */
private val OutgoingGroupedShape = RoundedCornerShape(16.dp, 8.dp, 8.dp, 16.dp)
private val IncomingGroupedShape = RoundedCornerShape(8.dp, 16.dp, 16.dp, 8.dp)

/** The reaction chips under a bubble: emoji and count; a tap toggles the user's own reaction. */
@Composable
fun ReactionsRow(reactions: List<*>, onReaction: (String) -> Unit) {
    // Entries that are not Chip instances are dropped; with no chips the row is not drawn.
    val chips = reactions.filterIsInstance<Chip>()
    if (chips.isEmpty()) return
    Row(Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        chips.forEach { chip ->
            Text(
                if (chip.count > 1) "${chip.emoji} ${chip.count}" else chip.emoji,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (chip.mine) Color(0x5553BDEB) else Color(0x22869AA6))
                    .clickable(onClickLabel = "Tepki", role = Role.Button) { onReaction(chip.emoji) }
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                fontSize = 13.sp,
            )
        }
    }
}

/** A photo from the server (its "/v1/media/..." address); a tap opens it full screen. */
@Composable
fun ServerMediaMessage(viewModel: ChatViewModel, url: String, modifier: Modifier) {
    // Resolves the stored media address into a loadable one, loads it into a bitmap state, and
    // opens a full-screen view on tap once the image is there.
    val context = LocalContext.current
    val image = remember(url) { mutableStateOf<ImageBitmap?>(null) }
    var open by remember(url) { mutableStateOf(false) }
    LaunchedEffect(url) {
        // The token may be null when no call session is active; it is passed to resolveMediaUrl as
        // it is.
        val token = viewModel.getActiveCall()?.sessionId
        // Runs on the IO dispatcher; a failure or a null result ends the effect, so the box stays
        // grey and cannot be tapped.
        val address = withContext(Dispatchers.IO) {
            runCatching { viewModel.apiClient.resolveMediaUrl(token, url) }.getOrNull()
        } ?: return@LaunchedEffect
        ImageLoader.load(address, context, image)
    }
    val loaded = image.value
    Box(
        modifier
            .background(Color(0xFF3A3F47))
            .clickable(enabled = loaded != null, onClickLabel = "Görseli aç", role = Role.Image) { open = true }
    ) {
        if (loaded != null) {
            Image(loaded, "Görsel", Modifier.fillMaxWidth(), contentScale = ContentScale.Crop)
        }
    }
    if (open && loaded != null) {
        // usePlatformDefaultWidth = false lets the dialog take the full screen width, and a tap
        // anywhere on the black backdrop closes it.
        Dialog(onDismissRequest = { open = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            Box(Modifier.fillMaxSize().background(Color.Black).clickable(onClickLabel = "Kapat") { open = false }) {
                Image(loaded, "Görsel", Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            }
        }
    }
}

/**
 * A video (or round video note) from the server; a tap plays it, another pauses it. One video plays
 * at a time; it stops at its end, when the screen stops or another video starts, and shows an error.
 */
@Composable
fun VideoNoteMessage(viewModel: ChatViewModel, url: String, modifier: Modifier) {
    // All state is keyed on the URL, so a bubble that changes its media starts afresh, with no
    // address and nothing playing.
    var address by remember(url) { mutableStateOf<String?>(null) }
    val holder = remember(url) { VideoViewHolder() }
    val callback = remember(url) { CallbackHolder() }
    // Asked to play, really playing, prepared, given its address, failed.
    val playing = remember(url) { mutableStateOf(false) }
    val started = remember(url) { mutableStateOf(false) }
    val ready = remember(url) { mutableStateOf(false) }
    val sourceSet = remember(url) { mutableStateOf(false) }
    val failed = remember(url) { mutableStateOf(false) }
    // Resolves the playable address on the IO dispatcher; a failure leaves it null, which keeps
    // the box untappable and shows no player.
    LaunchedEffect(url) {
        val token = viewModel.getActiveCall()?.sessionId
        address = withContext(Dispatchers.IO) {
            runCatching { viewModel.apiClient.resolveMediaUrl(token, url) }.getOrNull()
        }
    }
    // Another video took over and stopped this one: it starts from the beginning next time.
    callback.callback = {
        playing.value = false
        started.value = false
        ready.value = false
        sourceSet.value = false
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner and the holder; the observer is added here and the returned
    // LifecycleDisposer receives it, so the same observer can be taken off when the effect ends.
    DisposableEffect(lifecycleOwner, holder) {
        val observer = VideoStopObserver(holder, playing, started, ready, sourceSet)
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleDisposer(lifecycleOwner, observer, callback, holder, 0)
    }
    // Counts as active while asked to play or already started; this drives the play glyph and the
    // pause or play label.
    val active = playing.value || started.value
    val source = address
    // Rebuilt each composition with the current address, or an empty string while it is
    // unresolved.
    val toggle = VideoPauseAction(holder, playing, started, false, callback, failed, sourceSet, ready, source ?: "")
    Box(
        modifier
            .background(Color.Black)
            .clickable(enabled = source != null, onClickLabel = if (active) "Duraklat" else "Oynat", role = Role.Button) {
                toggle.invoke()
            },
        contentAlignment = Alignment.Center,
    ) {
        if (source != null) {
            AndroidView(
                // The view is built and wired by MapScreenBlock mode 2, which also starts it at once if
                // it is already asked to play.
                factory = { context -> MapScreenBlock(holder, callback, ready, failed, playing, started, sourceSet, source).invoke(context) as VideoView },
                modifier = Modifier.fillMaxSize(),
            )
        }
        // The play glyph shows whenever the video is neither asked to play nor running.
        if (!active) Text("\u25b6", color = Color.White, fontSize = 28.sp)
        // The error text stays until a later action resets the failed flag.
        if (failed.value) Text("Video oynatılamadı", color = Color.White, fontSize = 13.sp, modifier = Modifier.align(Alignment.BottomCenter))
    }
}

// Renders a message body by its type; structured types carry their data as JSON in the content.
@Composable
fun renderMessage(viewModel: ChatViewModel, message: Message, conversation: Conversation) {
    // Chooses the body view for a message by its kind. Structured kinds parse the body as JSON; a
    // null, empty or malformed body gives a null object, and every field then falls back to a
    // default label or an empty string. Unknown kinds are drawn as text.
    val content = message.body
    when (message.kind) {
        "view_once" -> renderImageMessage(viewModel, message)
        "call_link" -> {
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            // optBoolean gives false for a missing key, so the guest label needs "guest" to be
            // true explicitly.
            val label = if (json != null && json.optBoolean("guest"))
                "Misafir g\u00f6r\u00fc\u015fme ba\u011flant\u0131s\u0131"
            else
                "Arama ba\u011flant\u0131s\u0131"
            // optString gives an empty string for a missing key, so the elvis fallback only
            // applies when the JSON itself failed to parse.
            val url = json?.optString("url") ?: ""
            Text(
                "$label\n$url",
                color = if (ThemeManager.theme == "classic") ClassicColors.accent else DefaultColors.accent
            )
        }
        "channel_post" -> {
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                val title = json?.optString("t") ?: ""
                // A blank title falls back to the generic channel label.
                Text(
                    "\ud83d\udce2 " + (if (title.isBlank()) "Kanal" else title),
                    color = if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    json?.optString("p") ?: "",
                    color = if (ThemeManager.theme == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText,
                    fontSize = 13.sp
                )
            }
        }
        "file" -> DocumentCard(viewModel, message)
        "poll" -> {
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    json?.optString("question") ?: "Anket",
                    color = if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText,
                    fontWeight = FontWeight.SemiBold
                )
                // Options are read in array order; if "options" is missing, only the question is
                // shown.
                val options = json?.optJSONArray("options")
                // "votes" holds each option's voters by id: the count shows, and one's own choice is marked.
                val votes = json?.optJSONObject("votes")
                // With no session, me is null and no option is marked as one's own.
                val me = viewModel.session?.user?.id
                if (options != null) {
                    for (i in 0 until options.length()) {
                        val option = options.getJSONObject(i)
                        val optionId = option.optString("id")
                        val optionText = option.optString("text")
                        val voters = votes?.optJSONArray(optionId)
                        // Example: with votes {"a": ["u1", "u2"]} and me = "u2", option "a" gets a
                        // check-mark prefix and the count 2; an option absent from votes shows 0.
                        val mine = voters != null && (0 until voters.length()).any { voters.optString(it) == me }
                        // A tap sends the option id to votePoll; the counts change only when a new
                        // body arrives.
                        ActionButton((if (mine) "\u2713 " else "") + "$optionText · ${voters?.length() ?: 0}", Modifier.fillMaxWidth(), true) {
                            viewModel.votePoll(message, optionId)
                        }
                    }
                }
            }
        }
        "audio" -> voiceMessageContent(viewModel, conversation, message)
        "event" -> {
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    json?.optString("title") ?: "Etkinlik",
                    color = if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    json?.optString("at") ?: "",
                    color = if (ThemeManager.theme == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText,
                    fontSize = 12.sp
                )
                val place = json?.optString("place") ?: ""
                if (place.isNotBlank()) Text(place, color = if (ThemeManager.theme == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText, fontSize = 12.sp)
                // "rsvp" holds each member's answer by id: each answer shows its count, one's own is marked.
                val rsvp = json?.optJSONObject("rsvp")
                // The answers are the rsvp values; with {"u1":"going","u2":"maybe","u3":"going"}
                // the going button shows 2 and the maybe button shows 1.
                val answers = rsvp?.keys()?.asSequence()?.map { rsvp.optString(it) }?.toList().orEmpty()
                // One's own answer is looked up by user id; optString gives "" when absent, which
                // matches none of the choices.
                val myAnswer = viewModel.session?.user?.id?.let { rsvp?.optString(it) }
                // Builds each label as an optional check mark, the label text and the count of
                // that answer.
                val answer = { choice: String, label: String -> (if (myAnswer == choice) "\u2713 " else "") + "$label · ${answers.count { it == choice }}" }
                Row(
                    Modifier.fillMaxWidth().padding(top = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each button sends its answer through sendAttachment with the message; only
                    // the first passes true as the third argument.
                    ActionButton(answer("going", "Geliyorum"), Modifier.weight(1f), true) { viewModel.sendAttachment(message, "going") }
                    ActionButton(answer("maybe", "Belki"), Modifier.weight(1f)) { viewModel.sendAttachment(message, "maybe") }
                    ActionButton(answer("no", "Hay\u0131r"), Modifier.weight(1f)) { viewModel.sendAttachment(message, "no") }
                }
            }
        }
        "contact" -> {
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            val name = json?.optString("display_name") ?: "Ki\u015fi"
            val username = json?.optString("username") ?: ""
            Text(
                "$name\n@$username",
                color = if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText
            )
        }
        "location" -> LocationItem(viewModel, message)
        "bot_card" -> {
            val json = runCatching { JSONObject(content ?: "") }.getOrNull()
            val text = json?.optString("text") ?: ""
            val buttons = json?.optJSONArray("buttons")
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The card text falls back to the raw body when "text" is blank or missing.
                renderText(viewModel, if (text.isBlank()) content ?: "" else text, conversation)
                if (buttons != null) {
                    val context = LocalContext.current
                    // At most 5 rows of at most 4 buttons each
                    for (i in 0 until minOf(buttons.length(), 5)) {
                        // Entries that are not arrays are skipped but still count toward the
                        // five-row limit.
                        val row = buttons.optJSONArray(i) ?: continue
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            for (j in 0 until minOf(row.length(), 4)) {
                                // Entries that are not objects, or that have a blank label, are
                                // skipped and still count toward the four per row.
                                val button = row.optJSONObject(j) ?: continue
                                val label = button.optString("text").trim()
                                val callbackData = button.optString("callback_data").trim()
                                val url = button.optString("url").trim()
                                if (label.isEmpty()) continue
                                // Callback data wins over a URL when both are set; a button with
                                // neither, or with a non-https URL, is not shown.
                                if (callbackData.isNotEmpty()) {
                                    ActionButton(label, Modifier.weight(1f)) {
                                        viewModel.sendBotCallback(message, callbackData)
                                    }
                                } else if (url.startsWith("https://")) {
                                    // Only https links are offered as buttons
                                    ActionButton(label + " \u2197", Modifier.weight(1f)) {
                                        // Starts the viewer with no resolve check first.
                                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else -> renderText(viewModel, content ?: "", conversation)
    }
}



@Composable
fun SectionHeader(title: String, subtitle: String) {
    // Quote box for a replied message: an accent bar, the sender title, and a one-line preview cut
    // with an ellipsis.
    Row(
        modifier = Modifier
            .padding(bottom = 6.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(
                color = (if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText)
                    .copy(alpha = 0.06f)
            )
            .padding(end = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Accent bar on the leading edge
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(36.dp)
                .background(
                    color = if (ThemeManager.theme == "classic") {
                        Color(0xFF00A884)
                    } else {
                        Color(0xFF2F7A57)
                    }
                )
        )
        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
        ) {
            Text(
                text = title,
                color = if (ThemeManager.theme == "classic") {
                    Color(0xFF00A884)
                } else {
                    Color(0xFF2F7A57)
                },
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
            Text(
                text = subtitle,
                color = if (ThemeManager.theme == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
fun MessageStatusRow(
    message: Message,
    outgoing: Boolean,
    status: PendingState,
    highlighted: Boolean = false,
    edited: Boolean = false
) {
    // Highlighted rows sit on media, so they use near-white text on a dark rounded chip; plain
    // rows use the theme's caption colour.
    val statusColor = if (highlighted) {
        Color.White.copy(alpha = 0.9f)
    } else if (ThemeManager.theme == "classic") {
        ClassicColors.captionColor
    } else {
        DefaultColors.subtitleText
    }
    Row(
        modifier = Modifier
            .let { statusModifier ->
                if (highlighted) {
                    statusModifier
                        .background(
                            color = Color.Black.copy(alpha = 0.38f),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                } else {
                    statusModifier.padding(start = 8.dp, top = 2.dp)
                }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (edited) {
            Text(
                text = "düzenlendi · ",
                color = statusColor,
                fontSize = 11.sp
            )
        }
        // The time is shown as HH:mm in the device zone; a blank or unreadable createdAt shows the
        // current time because parseTimestamp falls back to the clock.
        Text(
            text = Instant.ofEpochMilli(parseTimestamp(message.createdAt))
                .atZone(ZoneId.systemDefault())
                .format(timeFormatter),
            color = statusColor,
            fontSize = 11.sp
        )
        // Delivery icons are shown only on outgoing messages.
        if (outgoing) {
            Spacer(modifier = Modifier.width(3.dp))
            // The when covers all four states without an else; Delivered and Read share an icon
            // and differ only in tint.
            val icon = when (status) {
                PendingState.Sending -> R.drawable.ic_vec_schedule
                PendingState.Sent -> R.drawable.ic_vec_done
                PendingState.Delivered -> R.drawable.ic_vec_done_all
                PendingState.Read -> R.drawable.ic_vec_done_all
            }
            val label = when (status) {
                PendingState.Sending -> "Gönderiliyor"
                PendingState.Sent -> "Gönderildi"
                PendingState.Delivered -> "İletildi"
                PendingState.Read -> "Okundu"
            }
            IconLabel(
                iconRes = icon,
                size = 14.dp,
                contentDescription = label,
                tint = if (status == PendingState.Read) {
                    // Only Read uses the link colour, so a read message stands apart from a
                    // delivered one.
                    if (ThemeManager.theme == "classic") ClassicColors.link else DefaultColors.link
                } else {
                    statusColor
                }
            )
        }
    }
}

@Composable
fun VoiceRecordingBar(
    player: PlayerHandle,
    startMillis: Long,
    onCancel: () -> Unit,
    modifier: Modifier
) {
    // The waveform starts flat until the player reports levels
    val levels = remember {
        // 32 flat bars at 0.08 until the player reports levels.
        mutableStateOf(List(32) { 0.08f })
    }
    // Keyed on the player, since the other two keys are constant, so polling restarts only for a
    // new player; it reads the levels every 80 ms.
    LaunchedEffect(true, player, 32) {
        while (true) {
            // The last 32 amplitudes are kept; fewer readings draw fewer bars, and none redraw the
            // flat line.
            levels.value = player.amplitudes().takeLast(32).ifEmpty { List(32) { 0.08f } }
            delay(80)
        }
    }
    // A second clock ticking every 200 ms; startMillis must come from SystemClock.elapsedRealtime
    // for the difference to make sense.
    val elapsedMillis = remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
    LaunchedEffect(startMillis) {
        while (true) {
            delay(200)
            elapsedMillis.longValue = SystemClock.elapsedRealtime()
        }
    }
    // Clamped at zero in case the start lies after the current tick.
    val durationMs = (elapsedMillis.longValue - startMillis).coerceAtLeast(0L)
    val seconds = (durationMs / 1000).toInt()
    // Example: 75,400 ms gives 75 s, read as "1:15".
    val label = "%d:%02d".format(seconds / 60, seconds % 60)
    Row(
        modifier = modifier
            .heightIn(min = 52.dp)
            .background(
                color = if (ThemeManager.theme == "classic") ClassicColors.inputBackground else DefaultColors.inputBackground,
                shape = RoundedCornerShape(26.dp)
            )
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 48 dp round cancel target on the start side.
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .semantics { role = Role.Button }
                .clickable(role = Role.Button, onClick = onCancel),
            contentAlignment = Alignment.Center
        ) {
            IconLabel(
                iconRes = R.drawable.ic_vec_close,
                size = 18.dp,
                contentDescription = "İptal",
                tint = if (ThemeManager.theme == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText
            )
        }
        LevelLabels(
            levels = levels.value,
            modifier = Modifier
                .weight(1f)
                .height(28.dp)
                .padding(horizontal = 6.dp),
            color = if (ThemeManager.theme == "classic") {
                Color(0xFF00A884)
            } else {
                Color(0xFF2F7A57)
            }
        )
        Text(
            text = label,
            color = if (ThemeManager.theme == "classic") {
                Color(0xFF00A884)
            } else {
                Color(0xFF2F7A57)
            },
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
fun ChatListEntry(vm: ChatViewModel, c: Conversation, title: String, onClick: () -> Unit,
                  onLongClick: (Conversation) -> Unit, onTick: () -> Unit) {
    // karşı taraf: yalnızca direct sohbette durum haritasında aranır
    val other = c.peer

    // online/son görüldü: direct sohbetteki karşı taraf için durum haritasından al
    val peerStatus = other?.let {
        // Presence is looked up only for direct chats with a peer; groups and channels get no
        // presence text.
        if (c.type == "direct") vm.getCallStatus2()[it.id] else null
    }

    // altbilgi: typing varsa "yazıyor…", değilse durum + sohbet bilgisi
    val isTyping = c.id in vm.typingUntil
    val subtitle = if (isTyping) "yazıyor…" else {
        val presenceText = if (peerStatus == null) null else {
            // The entry splits into a state string and an optional last-seen instant.
            val (state, lastSeen) = peerStatus
            val now = System.currentTimeMillis()
            val zone = ZoneId.systemDefault()
            // "online" wins over any last-seen time.
            if (state == "online") "çevrimiçi"
            else if (lastSeen != null) {
                // Instant.parse needs a full ISO instant; a value that fails to parse gives an
                // empty presence text.
                val t = runCatching { java.time.Instant.parse(lastSeen) }.getOrNull()
                if (t == null) "" else {
                    val diff = now - t.toEpochMilli()
                    // Under a minute (or a time in the future) reads as just seen; 150,000 ms
                    // reads as "2 dk önce görüldü"; an hour or more shows the time today, "dün"
                    // with the time for yesterday, or else a short day and month in Turkish.
                    when {
                        diff < 60_000 -> "az önce görüldü"
                        diff < 60 * 60_000 -> "${diff / 60_000} dk önce görüldü"
                        else -> {
                            val d = t.atZone(zone).toLocalDate()
                            val today = java.time.Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
                            val time = t.atZone(zone).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm"))
                            val whenTxt = when {
                                d == today -> time
                                d == today.minusDays(1) -> "dün $time"
                                else -> d.format(java.time.format.DateTimeFormatter.ofPattern("d MMM", java.util.Locale.forLanguageTag("tr")))
                            }
                            "son görülme $whenTxt"
                        }
                    }
                }
            } else ""
        }
        // Alt satır: kanalda "N abone", grupta "N üye", gizli sohbette "Gizli sohbet".
        val channelSub = if (c.channel) {
            "${c.memberCount} abone" + if (c.handle.isNotBlank()) " · @${c.handle}" else ""
        } else if (c.type == "group") {
            "${maxOf(c.memberCount, c.members.size).coerceAtLeast(1)} üye"
        } else if (c.isSecure) "Gizli sohbet" else ""
        // The disappearing marker is joined after the chat label with " · "; a blank label leaves
        // the marker alone.
        val expirySub = if (c.disappearSec > 0) listOf(channelSub, "kaybolan")
            .filter { it.isNotBlank() }.joinToString(" · ") else channelSub
        // Presence comes first; for example a secure direct chat whose peer is online, with
        // disappearing messages on, reads "çevrimiçi · Gizli sohbet · kaybolan".
        listOf(presenceText ?: "", expirySub)
            .filter { it.isNotBlank() }.joinToString(" · ")
    }

    val bg = if (ThemeManager.theme == "classic") ClassicColors.container else DefaultColors.container

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .background(bg)
            .statusBarsPadding()
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The back arrow runs onClick, the title column calls onLongClick with the
            // conversation on a plain tap, and the overflow icon runs onTick.
            IconButton(onClick = onClick) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            Column(modifier = Modifier.weight(1f).clickable { onLongClick(c) }) {
                Text(text = title, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The subtitle line is left out when it is blank, so the title keeps the bar to
                // itself.
                if (subtitle.isNotBlank()) {
                    Text(text = subtitle, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            IconButton(onClick = onTick) {
                Icon(Icons.Default.MoreVert, contentDescription = null)
            }
        }
    }
}

// Yanıt önizlemesi: solunda vurgu çizgisi olan kutu
@Composable
fun replyPreview(message: Message, title: String, onDismiss: () -> Unit) {
    // A composer-side reply strip: an accent bar, the reply title, a one-line preview and a 48 dp
    // cancel button.
    Row(
        modifier = Modifier
            .padding(start = 14.dp, top = 4.dp, end = 62.dp)
            .background(
                if (ThemeManager.theme == "classic") ClassicColors.surface else DefaultColors.surface,
                RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            )
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(
            modifier = Modifier
                .width(3.dp)
                .height(36.dp)
                .background(
                    if (ThemeManager.theme == "classic") Color(0xFF00A884) else Color(0xFF2F7A57),
                    RoundedCornerShape(2.dp)
                )
        )
        Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(
                text = title.ifBlank { "Yanıt" },
                color = if (ThemeManager.theme == "classic") Color(0xFF00A884) else Color(0xFF2F7A57),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = describeMessage(message),
                color = if (ThemeManager.theme == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText,
                fontSize = 13.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
        }
        // The 48 dp size keeps the cancel target large enough to tap.
        IconButton(onClick = onDismiss, modifier = Modifier.size(48.dp)) {
            Icon(Icons.Default.Close, contentDescription = "İptal")
        }
    }
}

/**
 * Turns a flat, time-ordered message list into rows: a date header whenever the local date
 * changes, media albums that fold follow-up images or videos into the previous group, and run
 * flags that say where a sender's run of messages starts and ends and whether to show the sender's
 * name.
 */
fun buildMessageRows(
    messages: List<Message>,
    currentUserId: String,
    isGroup: Boolean
): ArrayList<ThreadItem> {
    // Room for every message plus a few headers, so the list rarely has to grow.
    val items = ArrayList<ThreadItem>(messages.size + 8)
    messages.forEachIndexed { index, message ->
        val prev = messages.getOrNull(index - 1)
        // Dates are compared as local-date strings in the device zone.
        val prevDate = prev?.let { formatEpochDate(it.createdAt) }
        val currentDate = formatEpochDate(message.createdAt)
        val dateChanged = prev == null || prevDate != currentDate
        if (dateChanged) {
            // The raw date string is the header's first value; a blank one falls back to a
            // per-index value.
            val rawDate = currentDate.takeIf { it.isNotBlank() } ?: "x$index"
            val date = Instant.ofEpochMilli(parseTimestamp(message.createdAt)).atZone(ZoneId.systemDefault()).toLocalDate()
            val today = LocalDate.now()
            // Today and yesterday get words; any other day is formatted with the Turkish long date
            // pattern.
            val label = when (date) {
                today -> "Bugün"
                today.minusDays(1) -> "Dün"
                else -> date.format(dateFormatter)
            }
            items += ThreadItem.DateHeader(rawDate, label)
        }
        // When a header was just added, the last item is not a group, so a new day always starts a
        // new group.
        val lastGroup = items.lastOrNull() as? ThreadItem.MessageGroup
        // The newest message of the album, or the group's head while the album is still empty
        val lastInAlbum = lastGroup?.let { it.album.lastOrNull() ?: it.head }
        // A message joins the album when both it and the group's head are plain media, the sender
        // matches, the album holds fewer than 9, the newest album item's body does not start with
        // a newline, and the two are at most 15,000 ms apart.
        val groupedWithLast = lastGroup != null && lastInAlbum != null &&
            !dateChanged &&
            isMediaMessage(lastGroup.head) &&
            isMediaMessage(message) &&
            (lastGroup.album.size < MaxGroupedAttachments) &&
            !lastInAlbum.body.orEmpty().startsWith('\n') &&
            lastInAlbum.senderId == message.senderId &&
            abs(parseTimestamp(message.createdAt) - parseTimestamp(lastInAlbum.createdAt)) <= 15_000L
        // The album stops taking items at 9 besides its head, so a group holds at most 10 media;
        // since the 15 s gap is measured to the newest item, shots 10 s apart keep joining.
        if (groupedWithLast && lastGroup != null) {
            val nextAlbum = lastGroup.album + message
            // Groups are rebuilt rather than changed in place; the grown album is marked as the
            // end of its run.
            items[items.lastIndex] = ThreadItem.MessageGroup(
                head = lastGroup.head,
                senderGroupStart = lastGroup.senderGroupStart,
                senderGroupEnd = true,
                showSenderName = lastGroup.showSenderName,
                album = nextAlbum
            )
        } else {
            val next = messages.getOrNull(index + 1)
            // The run continues if the next message is from the same sender, on the same day and
            // under 120,000 ms away; otherwise this row ends the run.
            val sameAsNextOnSameDay = next != null &&
                next.senderId == message.senderId &&
                formatEpochDate(next.createdAt) == currentDate &&
                abs(parseTimestamp(message.createdAt) - parseTimestamp(next.createdAt)) < GroupedMessageWindowMs
            // True when the previous message, same day and same sender, is under two minutes away,
            // that is, when this row continues a run.
            val groupStart = !dateChanged &&
                prev != null &&
                prev.senderId == message.senderId &&
                abs(parseTimestamp(prev.createdAt) - parseTimestamp(message.createdAt)) < GroupedMessageWindowMs
            // The sender's name is shown only in group chats, for other people's messages, on the
            // first row of a run.
            items += ThreadItem.MessageGroup(
                head = message,
                senderGroupStart = groupStart,
                senderGroupEnd = !sameAsNextOnSameDay,
                showSenderName = isGroup &&
                    message.senderId != currentUserId &&
                    !groupStart,
                album = emptyList()
            )
        }
    }
    return items
}

fun loadWallpaperBitmap(context: Context, accountId: String, chatId: String): n3.f_2? {
    // A missing wallpaper file gives null without trying to decode it.
    val file = wallpaperFile(context, accountId, chatId).takeIf { it.exists() } ?: return null
    // runCatching catches any Throwable from decoding, including running out of memory, and gives
    // null; a null decode result also gives null.
    return runCatching {
        BitmapFactory.decodeFile(file.path)?.let { n3.f_2(it) }
    }.getOrNull()
}

fun describeMessage(message: Message): String {
    // Builds the preview from kind and body; deleted messages are flagged to messagePreview.
    return messagePreview(4, message.kind, message.body, message.deletedAt != null)
}

fun isMediaMessage(message: Message): Boolean {
    // Only non-deleted, non-reply images and videos count, and a seq of Long.MAX_VALUE excludes a
    // message.
    return message.deletedAt == null &&
        message.replyTo == null &&
        (message.kind == "image" || message.kind == "video") &&
        message.seq != Long.MAX_VALUE
}

fun senderName(userId: String, currentUserId: String, conversation: Conversation): String {
    // Checked in order: the current user is "Sen", then a roster nickname, then the roster display
    // name, then the peer's display name, and finally a generic label.
    return when {
        userId == currentUserId -> "Sen"
        else -> {
            val fromMembers = conversation.members.find { it.id == userId }
            when {
                fromMembers != null && fromMembers.nickname.isNotBlank() -> fromMembers.nickname
                fromMembers != null -> fromMembers.displayName
                conversation.peer?.id == userId -> conversation.peer.displayName
                else -> "Kişi"
            }
        }
    }
}

fun formatEpochDate(s: String): String {
    // Gives an ISO local date such as yyyy-MM-dd in the device zone; unreadable input gives
    // today's date through parseTimestamp.
    return Instant.ofEpochMilli(parseTimestamp(s)).atZone(ZoneId.systemDefault()).toLocalDate().toString()
}

fun parseTimestamp(value: String): Long {
    // A blank value means now; otherwise an ISO instant is tried, then an offset date-time, and
    // anything else also falls back to the current time.
    if (value.isBlank()) return System.currentTimeMillis()
    return runCatching { Instant.parse(value).toEpochMilli() }
        .getOrElse {
            runCatching { OffsetDateTime.parse(value).toInstant().toEpochMilli() }
                .getOrElse { System.currentTimeMillis() }
        }
}

/**
 * 24-hour time for status rows.
 */
val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.forLanguageTag("tr-TR"))

/**
 * Day, full month name in Turkish and year for date headers older than yesterday.
 */
val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.forLanguageTag("tr-TR"))

/**
 * 2 × 60 × 1000 = 120,000 ms, the most that two messages can be apart and still form one run.
 */
private val GroupedMessageWindowMs = 2 * 60 * 1000L
/**
 * How many items an album takes besides its head.
 */
private const val MaxGroupedAttachments = 9

/**
 * Chat screen of the current conversation: restores the draft, remembers the screen state,
 * registers the pickers and effects, then shows the messages together with the chat's dialogs.
 * A locked chat shows the lock screen instead.
 */
fun AttachmentMenu(
    vm: ChatViewModel,
    onGallery: Function0<*>,
    onViewOnce: Function0<*>,
    onCamera: Function0<*>,
    onVideo: Function0<*>,
    onDoc: Function0<*>,
    onCall: Function1<*, *>,
    composer: u2.q_2,
    changed: Int
) {
    composer.c0(1796834744)
    // Each parameter adds one of two bits to dirty, and the pair moves up by three bits per
    // parameter: composer.h picks the higher bit 4 << 3k, else the lower 2 << 3k, so vm (k = 0)
    // adds 4 or 2 and onCall (k = 6) adds 1,048,576 or 524,288.
    val dirty = changed or (if (composer.h(vm)) 4 else 2) or (if (composer.h(onGallery)) 32 else 16) or (if (composer.h(onViewOnce)) 256 else 128) or (if (composer.h(onCamera)) 2048 else 1024) or (if (composer.h(onVideo)) 16384 else 8192) or (if (composer.h(onDoc)) 131072 else 65536) or (if (composer.h(onCall)) 1048576 else 524288)
    // The body runs when composer.S returns true; otherwise composer.V is called at the end and
    // nothing is laid out.
    if (composer.S(dirty and 1, (dirty and 0x92493) != 599186)) {

        // With no current conversation, nothing is drawn; the restart lambda is set and the
        // function returns early.
        val conversation = vm.currentConversation()
        if (conversation == null) {
            val restartScope = composer.t()
            if (restartScope != null) {
                restartScope.d = { c: u2.q_2, _: Int -> AttachmentMenu(vm, onGallery, onViewOnce, onCamera, onVideo, onDoc, onCall, c, u2.x_2.w(changed or 1)) }
                return
            }
            return
        }

        val chatType = conversation.type

        val chatId = conversation.id

        // The draft state is rebuilt when the chat id changes or the slot value is the empty
        // marker: first from vm.drafts, then from the preference "draft_<userId>_<chatId>" (with
        // no session the user id part reads "null"), and system chats start empty.
        val chatIdChanged = composer.f(chatId)
        var draftSlot: Any? = composer.P()
        val empty = u2.l_2.a
        if (chatIdChanged || draftSlot == empty) {
            var initialText = vm.drafts.get(chatId) as String?
            if (initialText == null) {
                if (!conversation.isSystemChat()) {
                    val prefs = vm.prefs
                    val session = vm.currentSession()
                    initialText = prefs.getString("draft_${session?.user?.id}_$chatId", "")
                    if (initialText == null) {
                        initialText = ""
                    }
                } else {
                    initialText = ""
                }
            }
            draftSlot = u2.x_2.n(androidx.compose.ui.text.input.TextFieldValue(initialText ?: ""))
            composer.l0(draftSlot)
        }
        val draftristate = draftSlot as androidx.compose.runtime.MutableState<Any?>

        // Only the text is taken here; the draft-save task receives the whole state.
        val captionText = (draftristate.value as androidx.compose.ui.text.input.TextFieldValue).text

        // The draft-save task is rebuilt when the view model, the conversation or the draft state
        // object changes, and it is passed with chatId and the current text.
        val draftSaveChanged = composer.h(vm) or composer.h(conversation) or composer.f(draftristate)
        var draftSaveSlot: Any? = composer.P()
        if (draftSaveChanged || draftSaveSlot == empty) {
            val draftSave = app.call.ActionTask(vm, conversation, draftristate, null, 21)
            composer.l0(draftSave)
            draftSaveSlot = draftSave
        }
        u2.j0_2.f(chatId, captionText, draftSaveSlot as Function2<*, *, *>, composer)

        // Seeded from the draft text when the chat changes; later edits to the draft do not reseed
        // it here.
        val captionChanged = composer.f(chatId)
        var captionSlot: Any? = composer.P()
        if (captionChanged || captionSlot == empty) {
            captionSlot = u2.x_2.n((draftristate.value as androidx.compose.ui.text.input.TextFieldValue).text)
            composer.l0(captionSlot)
        }
        val caption = captionSlot as androidx.compose.runtime.MutableState<Any?>

        val text = (draftristate.value as androidx.compose.ui.text.input.TextFieldValue).text

        // The typing task gets both the draft and the caption state and is passed with the chat id
        // and the current text.
        val typingChanged = composer.f(draftristate) or composer.f(caption) or composer.h(vm) or composer.h(conversation)
        var typingSlot: Any? = composer.P()
        if (typingChanged || typingSlot == empty) {
            val typingTask = l2.k0_2(vm, conversation, draftristate, caption, null, 9)
            composer.l0(typingTask)
            typingSlot = typingTask
        }
        u2.j0_2.f(chatId, text, typingSlot as Function2<*, *, *>, composer)

        // The dispose callback is rebuilt for a new view model or conversation and is passed
        // together with the chat id.
        val disposeChanged = composer.h(vm) or composer.h(conversation)
        var disposeSlot: Any? = composer.P()
        if (disposeChanged || disposeSlot == empty) {
            disposeSlot = ConversationDisposeCallback(vm, conversation, 2)
            composer.l0(disposeSlot)
        }
        u2.j0_2.c(chatId, disposeSlot as Function1<*, *>, composer)

        // The panel and dialog flags from here on have no chat-id key, so they outlast a switch of
        // chats; the import, editing, details and follow-bottom states are keyed on the chat id
        // and reset on a switch.
        var attachMenuSlot: Any? = composer.P()
        if (attachMenuSlot == empty) {
            attachMenuSlot = u2.x_2.n(false)
            composer.l0(attachMenuSlot)
        }
        val attachMenuOpen = attachMenuSlot as androidx.compose.runtime.MutableState<Any?>

        var panelSlot: Any? = composer.P()
        if (panelSlot == empty) {
            panelSlot = u2.x_2.n(false)
            composer.l0(panelSlot)
        }
        val panelOpen = panelSlot as androidx.compose.runtime.MutableState<Any?>

        var overlaySlot: Any? = composer.P()
        if (overlaySlot == empty) {
            overlaySlot = u2.x_2.n(false)
            composer.l0(overlaySlot)
        }
        val overlayOpen = overlaySlot as androidx.compose.runtime.MutableState<Any?>

        var selectedMediaSlot: Any? = composer.P()
        if (selectedMediaSlot == empty) {
            selectedMediaSlot = androidx.compose.runtime.mutableIntStateOf(0)
            composer.l0(selectedMediaSlot)
        }
        val selectedMedia = selectedMediaSlot as androidx.compose.runtime.MutableIntState

        var callOptionsSlot: Any? = composer.P()
        if (callOptionsSlot == empty) {
            callOptionsSlot = u2.x_2.n(false)
            composer.l0(callOptionsSlot)
        }
        val callOptionsOpen = callOptionsSlot as androidx.compose.runtime.MutableState<Any?>

        var callPanelSlot: Any? = composer.P()
        if (callPanelSlot == empty) {
            callPanelSlot = u2.x_2.n(false)
            composer.l0(callPanelSlot)
        }
        val callPanelOpen = callPanelSlot as androidx.compose.runtime.MutableState<Any?>

        var callPanelExpandedSlot: Any? = composer.P()
        if (callPanelExpandedSlot == empty) {
            callPanelExpandedSlot = u2.x_2.n(false)
            composer.l0(callPanelExpandedSlot)
        }
        val callPanelExpanded = callPanelExpandedSlot as androidx.compose.runtime.MutableState<Any?>

        var selectedIdsSlot: Any? = composer.P()
        if (selectedIdsSlot == empty) {
            selectedIdsSlot = androidx.compose.runtime.mutableIntStateOf(0)
            composer.l0(selectedIdsSlot)
        }
        val selectedMessageIds = selectedIdsSlot as androidx.compose.runtime.MutableIntState

        var recordingStartSlot: Any? = composer.P()
        if (recordingStartSlot == empty) {
            recordingStartSlot = androidx.compose.runtime.mutableLongStateOf(0L)
            composer.l0(recordingStartSlot)
        }
        val recordingStartedAt = recordingStartSlot as androidx.compose.runtime.MutableLongState

        var replySlot: Any? = composer.P()
        if (replySlot == empty) {
            replySlot = u2.x_2.n(null)
            composer.l0(replySlot)
        }
        val replyTo = replySlot as androidx.compose.runtime.MutableState<Any?>

        var actionMessageSlot: Any? = composer.P()
        if (actionMessageSlot == empty) {
            actionMessageSlot = u2.x_2.n(null)
            composer.l0(actionMessageSlot)
        }
        val actionMessage = actionMessageSlot as androidx.compose.runtime.MutableState<Any?>

        val importChanged = composer.f(chatId)
        var importSlot: Any? = composer.P()
        if (importChanged || importSlot == empty) {
            importSlot = u2.x_2.n(null)
            composer.l0(importSlot)
        }
        val pendingImport = importSlot as androidx.compose.runtime.MutableState<Any?>

        val importingChanged = composer.f(chatId)
        var importingSlot: Any? = composer.P()
        if (importingChanged || importingSlot == empty) {
            importingSlot = u2.x_2.n(false)
            composer.l0(importingSlot)
        }
        val importing = importingSlot as androidx.compose.runtime.MutableState<Any?>

        val editingChanged = composer.f(chatId)
        var editingSlot: Any? = composer.P()
        if (editingChanged || editingSlot == empty) {
            editingSlot = u2.x_2.n(null)
            composer.l0(editingSlot)
        }
        val editingMessage = editingSlot as androidx.compose.runtime.MutableState<Any?>

        var previewSlot: Any? = composer.P()
        if (previewSlot == empty) {
            previewSlot = u2.x_2.n(null)
            composer.l0(previewSlot)
        }
        val previewMessage = previewSlot as androidx.compose.runtime.MutableState<Any?>

        var pickerDialogSlot: Any? = composer.P()
        if (pickerDialogSlot == empty) {
            pickerDialogSlot = u2.x_2.n(false)
            composer.l0(pickerDialogSlot)
        }
        val pickerDialogOpen = pickerDialogSlot as androidx.compose.runtime.MutableState<Any?>

        var entryDialogSlot: Any? = composer.P()
        if (entryDialogSlot == empty) {
            entryDialogSlot = u2.x_2.n(false)
            composer.l0(entryDialogSlot)
        }
        val entryDialogOpen = entryDialogSlot as androidx.compose.runtime.MutableState<Any?>

        val detailsChanged = composer.f(chatId)
        var detailsSlot: Any? = composer.P()
        if (detailsChanged || detailsSlot == empty) {
            detailsSlot = u2.x_2.n(false)
            composer.l0(detailsSlot)
        }
        val detailsOpen = detailsSlot as androidx.compose.runtime.MutableState<Any?>

        val detailsImageChanged = composer.f(chatId)
        var detailsImageSlot: Any? = composer.P()
        if (detailsImageChanged || detailsImageSlot == empty) {
            detailsImageSlot = u2.x_2.n(null)
            composer.l0(detailsImageSlot)
        }
        val detailsImage = detailsImageSlot as androidx.compose.runtime.MutableState<Any?>

        val detailsBusyChanged = composer.f(chatId)
        var detailsBusySlot: Any? = composer.P()
        if (detailsBusyChanged || detailsBusySlot == empty) {
            detailsBusySlot = u2.x_2.n(false)
            composer.l0(detailsBusySlot)
        }
        val detailsBusy = detailsBusySlot as androidx.compose.runtime.MutableState<Any?>

        var deleteChatSlot: Any? = composer.P()
        if (deleteChatSlot == empty) {
            deleteChatSlot = u2.x_2.n(false)
            composer.l0(deleteChatSlot)
        }
        val deleteChatDialogOpen = deleteChatSlot as androidx.compose.runtime.MutableState<Any?>

        var removeContactSlot: Any? = composer.P()
        if (removeContactSlot == empty) {
            removeContactSlot = u2.x_2.n(false)
            composer.l0(removeContactSlot)
        }
        val removeContactDialogOpen = removeContactSlot as androidx.compose.runtime.MutableState<Any?>

        var searchOpenSlot: Any? = composer.P()
        if (searchOpenSlot == empty) {
            searchOpenSlot = u2.x_2.n(false)
            composer.l0(searchOpenSlot)
        }
        val searchOpen = searchOpenSlot as androidx.compose.runtime.MutableState<Any?>

        var topMenuSlot: Any? = composer.P()
        if (topMenuSlot == empty) {
            topMenuSlot = u2.x_2.n(false)
            composer.l0(topMenuSlot)
        }
        val topMenuOpen = topMenuSlot as androidx.compose.runtime.MutableState<Any?>

        var overflowSlot: Any? = composer.P()
        if (overflowSlot == empty) {
            overflowSlot = u2.x_2.n(false)
            composer.l0(overflowSlot)
        }
        val overflowOpen = overflowSlot as androidx.compose.runtime.MutableState<Any?>

        var searchQuerySlot: Any? = composer.P()
        if (searchQuerySlot == empty) {
            searchQuerySlot = u2.x_2.n("")
            composer.l0(searchQuerySlot)
        }
        val searchQuery = searchQuerySlot as androidx.compose.runtime.MutableState<Any?>

        // The view model's search request is read as a String; the effect object is passed with it
        // and the chat id, and it is given the search open flag and the query state.
        val searchRequest = vm.searchRequest.value as String
        val searchChanged = composer.h(vm)
        var searchSlot: Any? = composer.P()
        if (searchChanged || searchSlot == empty) {
            val searchEffect = SearchRequestEffect(vm, searchOpen, searchQuery, null, 0)
            composer.l0(searchEffect)
            searchSlot = searchEffect
        }
        u2.j0_2.f(searchRequest, chatId, searchSlot as Function2<*, *, *>, composer)

        var recordingFileSlot: Any? = composer.P()
        if (recordingFileSlot == empty) {
            recordingFileSlot = u2.x_2.n(null)
            composer.l0(recordingFileSlot)
        }
        val recordingFile = recordingFileSlot as androidx.compose.runtime.MutableState<Any?>

        var isRecordingSlot: Any? = composer.P()
        if (isRecordingSlot == empty) {
            isRecordingSlot = u2.x_2.n(false)
            composer.l0(isRecordingSlot)
        }
        val isRecording = isRecordingSlot as androidx.compose.runtime.MutableState<Any?>

        var recordingPausedSlot: Any? = composer.P()
        if (recordingPausedSlot == empty) {
            recordingPausedSlot = u2.x_2.n(false)
            composer.l0(recordingPausedSlot)
        }
        val recordingPaused = recordingPausedSlot as androidx.compose.runtime.MutableState<Any?>

        var recordingUriSlot: Any? = composer.P()
        if (recordingUriSlot == empty) {
            recordingUriSlot = u2.x_2.n(null)
            composer.l0(recordingUriSlot)
        }
        val recordingUri = recordingUriSlot as androidx.compose.runtime.MutableState<Any?>

        var recorderSlot: Any? = composer.P()
        if (recorderSlot == empty) {
            // One recorder per lifetime of this composable, shared by the permission handler, the
            // lifecycle effect, the call-phase effect and the back action.
            recorderSlot = VoiceRecorder()
            composer.l0(recorderSlot)
        }
        val recorder = recorderSlot as VoiceRecorder

        val context = composer.j(g4.u0_2.b) as Context
        val focusManager = composer.j(g4.w1_2.i) as androidx.compose.ui.focus.FocusManager
        val keyboard = composer.j(g4.w1_2.p) as androidx.compose.ui.platform.SoftwareKeyboardController
        val lifecycleOwner = composer.j(androidx.lifecycle.compose.LocalLifecycleOwner) as androidx.lifecycle.LifecycleOwner
        val haptics = composer.j(g4.w1_2.l) as androidx.compose.ui.hapticfeedback.HapticFeedback

        var scopeSlot: Any? = composer.P()
        if (scopeSlot == empty) {
            scopeSlot = u2.j0_2.j(composer)
            composer.l0(scopeSlot)
        }
        val rememberScope = scopeSlot as CoroutineScope

        val listState = f2.e0_2.a(composer)

        val followChanged = composer.f(chatId)
        var followSlot: Any? = composer.P()
        if (followChanged || followSlot == empty) {
            // Each chat starts following the bottom of the list.
            followSlot = u2.x_2.n(true)
            composer.l0(followSlot)
        }
        val followBottom = followSlot as androidx.compose.runtime.MutableState<Any?>

        // Empty without a session; rows and outgoing checks compare against this id.
        val sessionId = vm.currentSession()?.user?.id ?: ""

        // The name falls back from the chat title to the peer's display name, then to a generic
        // label.
        val contact = conversation.title ?: conversation.peer?.displayName ?: "Sohbet"

        val mediaContract = androidx.fragment.app.w0_2(2, false)
        val mediaChanged = composer.h(context) or composer.f(sessionId) or composer.h(conversation) or composer.h(vm)
        var mediaSlot: Any? = composer.P()
        if (mediaChanged || mediaSlot == empty) {
            // The media picker's result handler is rebuilt when the context, session, conversation
            // or view model changes, and it writes into selectedMedia.
            mediaSlot = app.action.TaskAction(context, sessionId, conversation, vm, selectedMedia, 5)
            composer.l0(mediaSlot)
        }
        val mediaPicker = a.b_2.x(mediaContract, mediaSlot as Function1<*, *>, composer, 0)

        val importContract = androidx.fragment.app.w0_2(4)
        val importPickerChanged = composer.h(rememberScope) or composer.h(context) or composer.f(pendingImport) or composer.h(vm)
        var importPickerSlot: Any? = composer.P()
        if (importPickerChanged || importPickerSlot == empty) {
            // The import handler gets the scope and writes the parsed export into pendingImport,
            // which opens the import dialog further down.
            importPickerSlot = ImportFileCallback(rememberScope, context, pendingImport, vm)
            composer.l0(importPickerSlot)
        }
        val importPicker = a.b_2.x(importContract, importPickerSlot as Function1<*, *>, composer, 0)

        val hasDraftText = !(draftristate.value as androidx.compose.ui.text.input.TextFieldValue).text.isBlank()

        val lastEvent = vm.lastEvent.value as String
        // Read on each composition, so a change in the number of transfers reaches the event
        // callback as a new argument.
        val uploadCount: Int = vm.activeTransfers.size
        val eventChanged = composer.h(vm) or composer.h(conversation)
        var eventSlot: Any? = composer.P()
        if (eventChanged || eventSlot == empty) {
            eventSlot = b0.y_2(vm, conversation, null, 23)
            composer.l0(eventSlot)
        }
        u2.j0_2.e(lastEvent, uploadCount, chatId, eventSlot as Function2<*, *, *>, composer)

        val callPhase = vm.callPhase()
        val callVisible = vm.isCallStageVisible()
        // The call bar shows only while a call is running and visible.
        val showCallBar = callPhase != "idle" && callVisible

        var pendingPermissionSlot: Any? = composer.P()
        if (pendingPermissionSlot == empty) {
            pendingPermissionSlot = u2.x_2.n(null)
            composer.l0(pendingPermissionSlot)
        }
        val pendingPermission = pendingPermissionSlot as androidx.compose.runtime.MutableState<Any?>

        var callDialogSlot: Any? = composer.P()
        if (callDialogSlot == empty) {
            callDialogSlot = u2.x_2.n(false)
            composer.l0(callDialogSlot)
        }
        val callDialogVisible = callDialogSlot as androidx.compose.runtime.MutableState<Any?>

        // While the flag is set, StickerSearchScreen is drawn, with a dismiss action that clears
        // the same flag.
        if (callDialogVisible.value as Boolean) {
            composer.b0(181537861)
            var callDismissSlot: Any? = composer.P()
            if (callDismissSlot == empty) {
                callDismissSlot = StateAction(28, callDialogVisible)
                composer.l0(callDismissSlot)
            }
            u2.q_2.call(composer, (dirty and 0xe) or 0x30) { StickerSearchScreen(vm, callDismissSlot as () -> Unit) }
        } else {
            composer.b0(1332749642)
        }
        composer.p(false)

        val permissionContract = androidx.fragment.app.w0_2(2, false)
        val permissionChanged = composer.h(vm)
        var permissionSlot: Any? = composer.P()
        if (permissionChanged || permissionSlot == empty) {
            // The call permission result goes to a callback holding pendingPermission.
            permissionSlot = ViewModelStateCallback(vm, pendingPermission, 7)
            composer.l0(permissionSlot)
        }
        val callPermissionLauncher = a.b_2.x(permissionContract, permissionSlot as Function1<*, *>, composer, 0)

        val recordContract = androidx.fragment.app.w0_2(6, false)
        val recordChanged = composer.h(context) or composer.h(vm) or composer.h(recorder) or composer.h(conversation) or composer.h(rememberScope) or composer.h(lifecycleOwner)
        var recordSlot: Any? = composer.P()
        if (recordChanged || recordSlot == empty) {
            // The microphone result handler needs every recording state as well as the lifecycle
            // owner and scope, and it is rebuilt when any of them changes.
            val recordCallback = MicPermissionHandler(context, lifecycleOwner, rememberScope, isRecording, recordingPaused, recordingFile, recordingUri, recordingStartedAt, conversation, vm, recorder)
            composer.l0(recordCallback)
            recordSlot = recordCallback
        }
        val recordPermissionLauncher = a.b_2.x(recordContract, recordSlot as Function1<*, *>, composer, 0)

        val detailsImageContract = androidx.fragment.app.w0_2(5, false)
        val detailsPickerChanged = composer.h(context) or composer.f(detailsImage) or composer.f(detailsBusy) or composer.h(vm) or composer.h(conversation) or composer.h(rememberScope) or composer.f(detailsOpen)
        var detailsPickerSlot: Any? = composer.P()
        if (detailsPickerChanged || detailsPickerSlot == empty) {
            // The handler for this picker gets the details image, busy and open states and the
            // scope.
            detailsPickerSlot = LocationPermissionResult(context, vm, detailsImage, conversation, rememberScope, detailsBusy, detailsOpen)
            composer.l0(detailsPickerSlot)
        }
        val detailsImagePicker = a.b_2.x(detailsImageContract, detailsPickerSlot as Function1<*, *>, composer, 0)

        val lifecycleChanged = composer.h(recorder) or composer.h(vm) or composer.h(lifecycleOwner)
        var lifecycleSlot: Any? = composer.P()
        if (lifecycleChanged || lifecycleSlot == empty) {
            // The recording lifecycle callbacks are passed with the chat id and the lifecycle
            // owner.
            val lifecycleCallbacks = RecordingLifecycleEffect(lifecycleOwner, vm, recordingFile, recorder, recordingPaused, recordingUri, isRecording)
            composer.l0(lifecycleCallbacks)
            lifecycleSlot = lifecycleCallbacks
        }
        u2.j0_2.b(chatId, lifecycleOwner, lifecycleSlot as Function1<*, *>, composer)

        val phase = vm.callPhase()
        val phaseChanged = composer.h(vm) or composer.h(recorder) or composer.h(focusManager) or composer.f(keyboard)
        var phaseSlot: Any? = composer.P()
        if (phaseChanged || phaseSlot == empty) {
            // The call-phase callback receives the recording states and the call panel flags, and
            // it is passed with the current phase.
            phaseSlot = CallPhaseEffect(vm, focusManager, keyboard, recorder, recordingPaused, recordingFile, recordingUri, isRecording, callPanelOpen, callPanelExpanded, callOptionsOpen, null)
            composer.l0(phaseSlot)
        }
        u2.j0_2.g(phase, phaseSlot as Function2<*, *, *>, composer)

        val backChanged = composer.h(vm) or composer.f(detailsOpen) or composer.h(recorder)
        var backSlot: Any? = composer.P()
        if (backChanged || backSlot == empty) {
            // The back action holds every state that a back press can close: reply, attach menu,
            // dialogs, details, call panels and the recording.
            val backAction = BackPressAction(vm, replyTo, attachMenuOpen, pickerDialogOpen, entryDialogOpen, detailsOpen, callOptionsOpen, callPanelOpen, callPanelExpanded, isRecording, recorder, recordingPaused, recordingFile, recordingUri)
            composer.l0(backAction)
            backSlot = backAction
        }
        a8.a_2.b(false, backSlot as () -> Unit, composer, 0, 1)

        var messagePageSlot: Any? = composer.P()
        if (messagePageSlot == empty) {
            messagePageSlot = u2.x_2.g<Any?>(ChatActionCallback(vm, 23))
            composer.l0(messagePageSlot)
        }
        val messagePage = messagePageSlot as androidx.compose.runtime.State<Any?>
        // Scrolling up to the list's first row loads the page before the oldest message (kind 25).
        val olderPage: suspend (kotlinx.coroutines.CoroutineScope) -> Unit = {
            androidx.compose.runtime.snapshotFlow { listState.firstVisibleItemIndex == 0 && listState.lastScrolledBackward && vm.hasMoreHistory.value }
                .collect { atTop -> if (atTop) ChatActionCallback(vm, 25).invoke() }
        }
        u2.j0_2.f(chatId, listState, olderPage as Function2<*, *, *>, composer)

        // Group chats with topics show only the messages of the active topic.
        val topicsMode = conversation.forum && chatType == "group"
        // With no selected topic the id is empty, so only messages with no valid topic meta are
        // shown.
        val topicId = (if (topicsMode) vm.selectedTopicIds.get(chatId) as String? else null) ?: ""

        var messages: List<Message>
        if (topicsMode) {
            val all = (messagePage.value as MessageTimeline).messages()
            val inTopic = ArrayList<Message>()
            for (message in all) {
                if (message.kind != "topic") {
                    val meta = message.meta ?: ""
                    // "topic:" is 6 characters, so a valid meta is exactly 42 characters with a
                    // 36-character id; any other length counts as no topic, and topic messages
                    // themselves are left out.
                    val messageTopic = if (meta.startsWith("topic:") && meta.length == 42) meta.substring(6) else ""
                    if (messageTopic == topicId) {
                        inTopic.add(message)
                    }
                }
            }
            messages = inTopic
        } else {
            messages = (messagePage.value as MessageTimeline).messages()
        }
        // Case-insensitive substring search on bodies; a null body is searched as an empty string.
        if (!(searchQuery.value as String).isBlank()) {
            val matching = ArrayList<Message>()
            for (message in messages) {
                val messageText = message.body ?: ""
                if (messageText.contains(searchQuery.value as String, ignoreCase = true)) {
                    matching.add(message)
                }
            }
            messages = matching
        }
        // Sender names appear only in group chats whose conversation does not hide them.
        val rows = buildMessageRows(messages, sessionId, chatType == "group" && !conversation.senderNamesHidden)
        // System chats add one row before the messages; with 10 rows and the header the last index
        // is 10, and an empty list is floored at 0.
        val headerCount = if (conversation.isSystemChat()) 1 else 0
        var lastIndex = rows.size + headerCount - 1
        if (lastIndex < 0) {
            lastIndex = 0
        }
        // A page loaded above keeps the user on the message that was the oldest (the day's header keeps its key and
        // would hold the list at the top), so the next arrival at the top loads the next page.
        val oldestId = messages.firstOrNull()?.id
        val oldestChanged = composer.f(chatId)
        var oldestSlot: Any? = composer.P()
        if (oldestChanged || oldestSlot == empty) {
            // A one-element array per chat that can be written without causing recomposition; it
            // holds the oldest id seen last time.
            oldestSlot = arrayOfNulls<String>(1)
            composer.l0(oldestSlot)
        }
        val shownOldest = oldestSlot as Array<String?>
        val keepPlace: suspend (CoroutineScope) -> Unit = {
            val before = shownOldest[0]
            shownOldest[0] = oldestId
            val at = rows.indexOfFirst { it is ThreadItem.MessageGroup && (it.head.id == before || it.album.any { m -> m.id == before }) } + headerCount
            if (before != null && at > headerCount && listState.firstVisibleItemIndex == 0) listState.scrollToItem(at)
        }
        u2.j0_2.f(chatId, oldestId, keepPlace as Function2<*, *, *>, composer)

        val pageChanged = composer.f(messagePage.value as MessageTimeline)
        var byIdSlot: Any? = composer.P()
        if (pageChanged || byIdSlot == empty) {
            // Rebuilt when the page object changes; messages sharing an id keep the later one.
            val byId = (messagePage.value as MessageTimeline).messages().associateBy { it.id }
            composer.l0(byId)
            byIdSlot = byId
        }
        val messagesById = byIdSlot as Map<*, *>

        var listPositionSlot: Any? = composer.P()
        if (listPositionSlot == empty) {
            listPositionSlot = u2.x_2.g<Any?> {
                // At the bottom while the list's last item is on screen (or the list is empty).
                val info = listState.layoutInfo
                val last = info.visibleItemsInfo.lastOrNull()
                last == null || last.index >= info.totalItemsCount - 1
            }
            composer.l0(listPositionSlot)
        }
        val listPosition = listPositionSlot as androidx.compose.runtime.State<Any?>

        val chatKey = conversation.id
        val newest = messages.lastOrNull()
        // Whether the newest visible message is the current user's; it picks which id stands for
        // the newest in the key below.
        val ownNewest = newest?.senderId == sessionId
        val rowsChanged = composer.h(rows) or composer.d(headerCount) or composer.f(listState) or composer.d(lastIndex) or composer.f(followBottom) or composer.g(ownNewest)
        var rowsSlot: Any? = composer.P()
        if (rowsChanged || rowsSlot == empty) {
            rowsSlot = x.r_2(rows, headerCount, listState, lastIndex, followBottom, ownNewest, null)
            composer.l0(rowsSlot)
        }
        // Keyed on the rows' arrival and on the newest message (one's own by its client id, which outlives the server's
        // answer): a chat's messages load after it opens, and it opens at the newest; one's own new message comes into
        // view, another's while the list follows the bottom (followBottom).
        val newestKey = if (ownNewest) newest?.clientId else newest?.id
        u2.j0_2.e(chatKey, rows.isEmpty(), newestKey, rowsSlot as Function2<*, *, *>, composer)

        val scrollKey = conversation.id
        val scrollChanged = composer.f(listState) or composer.f(followBottom)
        var scrollSlot: Any? = composer.P()
        if (scrollChanged || scrollSlot == empty) {
            scrollSlot = n2.b_2(listState, followBottom, null, 26)
            composer.l0(scrollSlot)
        }
        u2.j0_2.f(scrollKey, listState, scrollSlot as Function2<*, *, *>, composer)

        // The count and the last outgoing id are passed with the callback, so a new outgoing
        // message or a change in their number reaches it.
        val outgoingCount: Int = vm.outgoingMessages().size
        val lastOutgoing = vm.outgoingMessages().lastOrNull() as Message?
        val lastOutgoingId = if (lastOutgoing != null) lastOutgoing.id else null
        val outgoingChanged = composer.h(vm) or composer.f(sessionId) or composer.f(followBottom) or composer.h(rows) or composer.d(headerCount) or composer.f(listState) or composer.d(lastIndex)
        var outgoingSlot: Any? = composer.P()
        // Set only when the location sheet is open and a save is in progress; it is passed to
        // ModalSheet as its busy flag.
        var saving = false
        if (outgoingChanged || outgoingSlot == empty) {
            outgoingSlot = s.a_2(vm, sessionId, rows, headerCount, listState, lastIndex, followBottom, null)
            composer.l0(outgoingSlot)
        }
        u2.j0_2.f(outgoingCount, lastOutgoingId, outgoingSlot as Function2<*, *, *>, composer)

        val lockKey = conversation.id
        // A chat listed in AccountStore's chat ids that the view model has not unlocked shows the
        // lock screen and nothing else; the restart lambda is set before returning.
        if (app.chat2.AccountStore.getChatIds(vm.appContext).contains(lockKey) && !vm.unlockedChats.contains(lockKey)) {
            composer.b0(1346168147)
            showLockedChat(vm, conversation.id, composer, dirty and 0xe)
            composer.s()
            val restartScope = composer.t()
            if (restartScope != null) {
                // Each exit passes the original changed value, not dirty.
                restartScope.d = { c: u2.q_2, _: Int -> AttachmentMenu(vm, onGallery, onViewOnce, onCamera, onVideo, onDoc, onCall, c, u2.x_2.w(changed or 1)) }
                return
            }
            return
        }
        composer.b0(1346221002)
        composer.s()
        // The classic theme picks the call colors' background, and every other style the palette's surface.
        d2.c_2.a(
            androidx.compose.foundation.a_2.c(
                androidx.compose.foundation.layout.d_2.c(androidx.compose.ui.Modifier),
                if (ThemeManager.theme == "classic") CallColors.background else ColorPalette.colorSurface
            ),
            null,
            c3.o_2.d(
                -1584969970,
                { boxScope: androidx.compose.foundation.layout.BoxWithConstraintsScope, c: Any?, ch: Any? -> ChatScreenContent(
                    showCallBar, conversation, vm, selectedMedia, context, sessionId, contact, recorder, onCall as Function1<Any?, Any?>,
                    topicsMode, rows, rememberScope, listState, headerCount, draftristate, callPermissionLauncher,
                    onViewOnce as () -> Unit, onGallery as () -> Unit, onCamera as () -> Unit, onVideo as () -> Unit, onDoc as () -> Unit, detailsOpen, hasDraftText, haptics,
                    editingMessage, focusManager, keyboard, lifecycleOwner, recordPermissionLauncher, replyTo,
                    actionMessage, messagePage, previewMessage, isRecording, recordingPaused, recordingFile,
                    recordingUri, attachMenuOpen, topicId, overflowOpen, topMenuOpen, searchOpen, searchQuery,
                    messagesById, lastIndex, listPosition, callPanelOpen, callPanelExpanded, pendingPermission,
                    callDialogVisible, callOptionsOpen, pickerDialogOpen, entryDialogOpen, deleteChatDialogOpen,
                    recordingStartedAt, selectedMessageIds, overlayOpen, panelOpen, mediaPicker, importPicker,
                    removeContactDialogOpen, boxScope, u2.q_2.of(c as androidx.compose.runtime.Composer), ch as Int
                ) },
                composer
            ),
            composer,
            3072
        )

        // The message options dialog shows while a message is selected; its dismiss action clears
        // that selection.
        val actionTarget = actionMessage.value as Message?
        if (actionTarget == null) {
            composer.b0(1379422776)
            composer.s()
        } else {
            composer.b0(1379422777)
            var actionDismissSlot: Any? = composer.P()
            if (actionDismissSlot == empty) {
                actionDismissSlot = StateAction(22, actionMessage)
                composer.l0(actionDismissSlot)
            }
            r2.b3_2.a(
                actionDismissSlot as Function0<*>,
                c3.o_2.d(474059730, StateButtonContent(8, actionMessage), composer),
                null,
                null,
                ChatComposables.messageDialogTitle,
                c3.o_2.d(440516973, MessageActionsContent(vm, conversation, actionTarget, actionMessage), composer),
                null, 0L, 0L, 0L, 0L, 0.0F, null,
                composer, 1769526, 16284
            )
            composer.s()
        }

        // The import dialog opens once an export file has been parsed; the split options are
        // cached per pending import object.
        val pending = pendingImport.value as ChatImport?
        if (pending == null) {
            composer.b0(1380539799)
            composer.s()
        } else {
            composer.b0(1380539800)
            val pendingChanged = composer.f(pending)
            var optionsSlot: Any? = composer.P()
            if (pendingChanged || optionsSlot == empty) {
                optionsSlot = ChatExportParser.splitForSharing(pending)
                composer.l0(optionsSlot)
            }
            val options = optionsSlot as List<*>
            // Any source other than TELEGRAM is named WhatsApp.
            val sourceName = if (pending.source == ImportSource.TELEGRAM) "Telegram" else "WhatsApp"
            val importStatesChanged = composer.f(importing) or composer.f(pendingImport)
            var importDismissSlot: Any? = composer.P()
            if (importStatesChanged || importDismissSlot == empty) {
                // Dismissing works through the importing and pending states.
                importDismissSlot = ImportDismissAction(importing, pendingImport, 7)
                composer.l0(importDismissSlot)
            }
            r2.b3_2.a(
                importDismissSlot as Function0<*>,
                c3.o_2.d(-870835292, ImportOptionsContent(options, importing, pendingImport, conversation, vm), composer),
                null,
                c3.o_2.d(2110302118, ImportDismissButton(pendingImport, importing, 1), composer),
                c3.o_2.d(796472232, TextContent(sourceName, 6), composer),
                c3.o_2.d(-2007926359, ImportSummaryContent(8, pending, options), composer),
                null, 0L, 0L, 0L, 0L, 0.0F, null,
                composer, 1772592, 16276
            )
            composer.s()
        }

        // The delete confirmation's confirm action goes to ActionInvoker with the dialog flag;
        // cancel only clears the flag.
        if (deleteChatDialogOpen.value as Boolean) {
            composer.b0(1382624364)
            val deleteChanged = composer.h(vm)
            var deleteConfirmSlot: Any? = composer.P()
            if (deleteChanged || deleteConfirmSlot == empty) {
                deleteConfirmSlot = ActionInvoker(vm, deleteChatDialogOpen, 15)
                composer.l0(deleteConfirmSlot)
            }
            val onConfirm = deleteConfirmSlot as Function0<*>
            var deleteDismissSlot: Any? = composer.P()
            if (deleteDismissSlot == empty) {
                deleteDismissSlot = StateAction(23, deleteChatDialogOpen)
                composer.l0(deleteDismissSlot)
            }
            val onDeleteDismiss = deleteDismissSlot as () -> Unit
            u2.q_2.call(composer, 197046) { ConfirmDialog(
                "Sohbeti sil",
                "Mesajlar senden kalkar. Yeni mesaj gelirse sohbet yeniden g\u00f6r\u00fcn\u00fcr.", "Sil",
                false, onConfirm as () -> Unit, onDeleteDismiss
            ) }
            composer.s()
        } else {
            composer.b0(1382929962)
            composer.s()
        }

        if (removeContactDialogOpen.value as Boolean) {
            composer.b0(1382968774)
            // The question names the chat's contact label computed above.
            val question = contact + " arkada\u015fl\u0131ktan \u00e7\u0131kar\u0131ls\u0131n m\u0131?"
            val removeChanged = composer.h(vm)
            var removeConfirmSlot: Any? = composer.P()
            if (removeChanged || removeConfirmSlot == empty) {
                removeConfirmSlot = ActionInvoker(vm, removeContactDialogOpen, 16)
                composer.l0(removeConfirmSlot)
            }
            val onConfirm = removeConfirmSlot as Function0<*>
            var removeDismissSlot: Any? = composer.P()
            if (removeDismissSlot == empty) {
                removeDismissSlot = StateAction(24, removeContactDialogOpen)
                composer.l0(removeDismissSlot)
            }
            val onRemoveDismiss = removeDismissSlot as () -> Unit
            u2.q_2.call(composer, 196998) { ConfirmDialog("Ki\u015fiyi sil", question, "Sil", false, onConfirm as () -> Unit, onRemoveDismiss) }
            composer.s()
        } else {
            composer.b0(1383249386)
            composer.s()
        }

        // The attach sheet's "Kişi" (ViewModelPanelAction 17): one's own contact card goes to the chat once confirmed.
        composer.b0(1383260000)
        // Read from the view model's own state, so the dialog shows whenever that flag is set and
        // cancelling sets it to false.
        if (vm.contactPickerOpen.value) {
            val contactOpen = vm.contactPickerOpen as MutableState<Any?>
            u2.q_2.call(composer, 0) {
                ConfirmDialog("Kişi paylaş", "Kişi kartın bu sohbete gönderilsin mi?", "Gönder", false, ActionInvoker(vm, contactOpen, 17)) { contactOpen.value = false }
            }
        }
        composer.s()

        // The poll dialog's dismiss clears the flag; its result handler gets the view model and
        // the flag.
        if (pickerDialogOpen.value as Boolean) {
            composer.b0(183168988)
            var pickerDismissSlot: Any? = composer.P()
            if (pickerDismissSlot == empty) {
                pickerDismissSlot = StateAction(25, pickerDialogOpen)
                composer.l0(pickerDismissSlot)
            }
            val onDismiss = pickerDismissSlot as Function0<*>
            val pickerChanged = composer.h(vm)
            var pickerResultSlot: Any? = composer.P()
            if (pickerChanged || pickerResultSlot == empty) {
                pickerResultSlot = ViewModelStateCallback(vm, pickerDialogOpen, 5)
                composer.l0(pickerResultSlot)
            }
            // The poll dialog hands back the question, the options and the multiple-answer flag together.
            val onPoll = pickerResultSlot as (Any?) -> Unit
            // The three answers are packed into a Triple because the handler takes a single
            // argument.
            u2.q_2.call(composer, 6) { ConfirmDialog(onDismiss as () -> Unit) { question: String, options: List<String>, multiple: Boolean -> onPoll(Triple(question, options, multiple)) } }
        } else {
            composer.b0(1383367434)
        }
        composer.s()

        // The entry dialog follows the same pattern: dismiss clears the flag and a view-model
        // callback takes the result.
        if (entryDialogOpen.value as Boolean) {
            composer.b0(183172832)
            var entryDismissSlot: Any? = composer.P()
            if (entryDismissSlot == empty) {
                entryDismissSlot = StateAction(26, entryDialogOpen)
                composer.l0(entryDismissSlot)
            }
            val onDismiss = entryDismissSlot as Function0<*>
            val entryChanged = composer.h(vm)
            var entryResultSlot: Any? = composer.P()
            if (entryChanged || entryResultSlot == empty) {
                entryResultSlot = ViewModelStateCallback(vm, entryDialogOpen, 6)
                composer.l0(entryResultSlot)
            }
            u2.q_2.call(composer, 6) { CallIconButton.ChatScaffold(onDismiss as () -> Unit, entryResultSlot as (Any?) -> Unit) }
        } else {
            composer.b0(1383490442)
        }
        composer.s()

        // The details flag opens the location sharing sheet, not a details form.
        if (detailsOpen.value as Boolean) {
            composer.b0(1383535609)
            // The sheet offers the stop while the user's own live share runs in this chat.
            val liveSharing = vm.liveLocations.values.any { it.conversationId == conversation.id && it.senderId == vm.currentSession()?.user?.id }
            // The sheet counts as busy while the local busy flag or the view model's saving flag
            // is set; busy blocks dismissing and both one-shot options.
            if (detailsBusy.value as Boolean || vm.detailsSaving.value as Boolean) {
                saving = true
            }
            val detailsDismissChanged = composer.f(detailsOpen)
            var detailsDismissSlot: Any? = composer.P()
            if (detailsDismissChanged || detailsDismissSlot == empty) {
                detailsDismissSlot = StateAction(27, detailsOpen)
                composer.l0(detailsDismissSlot)
            }
            val onDismiss = detailsDismissSlot as Function0<*>
            val detailsSaveChanged = composer.h(context) or composer.f(detailsBusy) or composer.h(vm) or composer.h(conversation) or composer.h(rememberScope) or composer.f(detailsOpen) or composer.f(detailsImage) or composer.h(detailsImagePicker)
            var detailsSaveSlot: Any? = composer.P()
            if (detailsSaveChanged || detailsSaveSlot == empty) {
                // The one-shot share handler gets the picker launcher, the scope and the busy,
                // open and image states.
                val detailsSave = DetailsSaveCallback(context, detailsImagePicker, vm, conversation, rememberScope, detailsBusy, detailsOpen, detailsImage)
                composer.l0(detailsSave)
                detailsSaveSlot = detailsSave
            }
            val onSave = detailsSaveSlot as Function1<*, *>
            val detailsUpdateChanged = composer.h(vm) or composer.h(conversation) or composer.f(detailsOpen) or composer.h(onSave)
            var detailsUpdateSlot: Any? = composer.P()
            if (detailsUpdateChanged || detailsUpdateSlot == empty) {
                // The live-share change handler wraps the one-shot handler and is rebuilt when it
                // changes.
                detailsUpdateSlot = ConversationStateCallback(vm, conversation, detailsOpen, 7, onSave)
                composer.l0(detailsUpdateSlot)
            }
            u2.q_2.call(composer, 0) { ModalSheet(liveSharing, saving, onDismiss as () -> Unit, onSave as (Boolean) -> Unit, detailsUpdateSlot as (Boolean, Boolean) -> Unit) }
            composer.s()
        } else {
            composer.b0(1384074730)
            composer.s()
        }
    } else {
        composer.V()
    }
    // Runs after both the drawn and the skipped branch; the restart lambda calls again with the
    // original changed value with its lowest bit set.
    val restartScope = composer.t()
    if (restartScope != null) {
        restartScope.d = { c: u2.q_2, _: Int -> AttachmentMenu(vm, onGallery, onViewOnce, onCamera, onVideo, onDoc, onCall, c, u2.x_2.w(changed or 1)) }
    }
}
