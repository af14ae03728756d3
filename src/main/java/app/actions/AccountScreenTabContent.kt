/*
 * Provides the account screen's top bar, its chat-lock screen and a switch row, plus two helpers
 * that turn photo-picker and camera requests into Compose state. onPhotoPicked uses a (chat id,
 * account id) pair stored before the picker opened, and keeps the picked photo only if that same
 * chat and account are still selected. requestCameraAccess runs its checks in a fixed order: call
 * state, a capture already pending for the open chat, camera hardware, then runtime permissions.
 * It then either sets the capture mode and target states directly, or stores them in the pending
 * states and launches a permission request. The composables take colors from ThemeManager and
 * report user actions through their callback parameters.
 */
@file:JvmName("AccountScreenKt")
@file:JvmMultifileClass

package app.actions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.ui.res.painterResource
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.media2.CameraMode
import app.media2.ChatButtonShape
import app.media2.ChatViewModel
import app.media2.ClassicColors
import app.media2.DefaultColors
import app.media2.ThemeManager
import app.media2.chatButtonColors
import app.media2.chatTextFieldColors
import app.media2.getBackgroundColor
import app.media2.getSurfaceColor

// Seçim sırasında sohbet veya hesap değiştiyse seçilen fotoğraf yok sayılır.
fun onPhotoPicked(viewModel: ChatViewModel, pendingPhotoRequest: MutableState<Pair<String, String>?>, selectedPhoto: MutableState<SelectedPhoto?>, uri: Uri?, sendAsFile: Boolean) {
    // With no pending request the function returns without touching any state, so a stray or
    // repeated picker result is ignored.
    val request = pendingPhotoRequest.value ?: return
    // The pair holds the chat id as first and the account id as second; the constructor below
    // takes them in that order.
    val accountId = request.second
    val chatId = request.first
    // The request is cleared before the checks, so it is used up once whatever the outcome,
    // including a cancelled pick.
    pendingPhotoRequest.value = null
    // If no chat is selected, the left side compares the non-null chatId with null, so the pick
    // always falls through to the cancellation status.
    if (chatId == viewModel.selectedChat?.user?.id && accountId == viewModel.account?.id) {
        // A null uri means the picker returned nothing; the request is still used up but no photo
        // is stored and no status is shown.
        if (uri != null) {
            // The photo records its chat, account and sendAsFile flag, so later code can tell
            // which conversation it was picked for.
            selectedPhoto.value = SelectedPhoto(uri, chatId, accountId, sendAsFile)
        }
        return
    }
    // Reached only when the selected chat or account differs from the one recorded when the picker
    // opened.
    viewModel.reportStatus("Fotoğraf seçimi iptal edildi; sohbet veya hesap değişti")
}

fun requestCameraAccess(viewModel: ChatViewModel, context: Context, launcher: ActivityResultLauncher<Array<String>>, chatCaptureMode: MutableState<String?>, captureMode: MutableState<String?>, captureTarget: MutableState<String?>, pendingCaptureTarget: MutableState<String?>, pendingCaptureMode: MutableState<String?>, target: CameraTarget, mode: CameraMode) {
    // Any callState other than "idle" blocks the camera; resetIfNotIdle runs first, then the user
    // gets a status message.
    if (viewModel.callState != "idle") {
        viewModel.resetIfNotIdle()
        viewModel.reportStatus("Görüşme sürerken kamera açılamaz")
        return
    }
    // For a chat target whose selected user matches viewModel.pendingCapture's userId, only
    // chatCaptureMode is set, and the hardware and permission checks below are skipped.
    if (target == CameraTarget.CHAT) {
        val chat = viewModel.selectedChat
        val capturesForChat = if (chat != null) {
            val chatUserId = chat.user.id
            viewModel.pendingCapture?.userId == chatUserId
        } else {
            false
        }
        if (capturesForChat) {
            chatCaptureMode.value = mode.name
            return
        }
    }
    // FEATURE_CAMERA_ANY is true for any front, back or external camera.
    if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
        viewModel.reportStatus("Bu cihazda kamera bulunamadı")
        return
    }
    val hasCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    val hasMicrophone = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    // Photo capture needs only the camera, and video also needs the microphone. For example, with
    // the camera granted and the microphone denied, PHOTO opens at once while VIDEO goes on to ask
    // for RECORD_AUDIO.
    if (hasCamera && (mode != CameraMode.VIDEO || hasMicrophone)) {
        captureMode.value = mode.name
        captureTarget.value = target.name
        return
    }
    // Only the pending states are set on this path; captureMode and captureTarget stay as they
    // were until permissions are dealt with.
    pendingCaptureTarget.value = target.name
    pendingCaptureMode.value = mode.name
    // The list is never empty here, because reaching this line means the camera is missing, or the
    // mode is VIDEO and the microphone is missing.
    val permissions = buildList {
        if (!hasCamera) add(Manifest.permission.CAMERA)
        if (mode == CameraMode.VIDEO && !hasMicrophone) add(Manifest.permission.RECORD_AUDIO)
    }
    try {
        launcher.launch(permissions.toTypedArray(), null)
    } catch (e: RuntimeException) {
        pendingCaptureTarget.value = null
        pendingCaptureMode.value = null
        viewModel.reportStatus(e.message ?: "Kamera ve mikrofon izinleri istenemedi")
    }
}

/**
 * Draws the top bar for the tab index selectedTab in one of three layouts: back and title for tab
 * 3, a search field for tab 0 while searching, or the icon, title and action buttons otherwise.
 */
@Composable
fun TabContent(
    viewModel: ChatViewModel,
    selectedTab: Int,
    searchActive: Boolean,
    searchQuery: String,
    onOpenSearch: () -> Unit,
    onCloseSearch: () -> Unit,
    onSearchQueryChange: (String) -> Unit,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit,
    onBack: () -> Unit,
    onNewChat: () -> Unit,
    onNewGroup: () -> Unit,
    onScanQr: () -> Unit,
    onCommunities: () -> Unit = {},
    onBots: () -> Unit = {}
) {
    // Every index other than 1, 2 or 3, including 0, shows the app name.
    val title = when (selectedTab) {
        1 -> "Aramalar"
        2 -> "Hikâyeler"
        3 -> "Ayarlar"
        else -> "Whyo"
    }
    var menuExpanded by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on searchActive, so it runs each time the flag changes: it focuses the field and shows
    // the keyboard on true, and hides the keyboard on false.
    LaunchedEffect(searchActive) {
        if (searchActive) {
            focusRequester.requestFocus()
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }
    // statusBarsPadding comes after background so the surface color also fills the area under the
    // status bar.
    Column(Modifier.fillMaxWidth().background(getSurfaceColor(), RectangleShape).statusBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().heightIn(min = 62.dp).padding(start = 4.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The settings tab shows only a back arrow and title, with no menu or search.
            if (selectedTab == 3) {
                IconButton(onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, null) }
                Text(title, Modifier.weight(1f).padding(start = 4.dp), color = getTextColor(), fontSize = 21.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            } else if (selectedTab == 0 && searchActive) {
                // The search field appears only on tab 0; on other tabs searchActive does not
                // change the layout.
                IconButton(onCloseSearch) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, null) }
                // The focusRequester attached here is the one the LaunchedEffect above focuses.
                // Focused and unfocused colors match and indicators are transparent, so the field
                // looks the same either way.
                TextField(
                    searchQuery,
                    onSearchQueryChange,
                    Modifier.weight(1f).padding(end = 6.dp).focusRequester(focusRequester),
                    placeholder = { Text("Ara") },
                    leadingIcon = { Icon(Icons.Rounded.Search, null) },
                    trailingIcon = {
                        // The clear button ("Aramayı temizle") appears only while the query is not blank.
                        ComposeMediaAction(searchQuery, onSearchQueryChange).invoke(u2.q_2.of(currentComposer), 0)
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(24.dp),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = if (ThemeManager.getTheme() == "classic") ClassicColors.surface else DefaultColors.surface,
                        unfocusedContainerColor = if (ThemeManager.getTheme() == "classic") ClassicColors.surface else DefaultColors.surface,
                        focusedTextColor = getTextColor(),
                        unfocusedTextColor = getTextColor(),
                        cursorColor = getTertiaryColor(),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                )
            } else {
                IconButton(onOpenSettings, Modifier.semantics(mergeDescendants = false) { role = Role.Button }) {
                    Icon(Icons.Rounded.AccountCircle, null)
                }
                // The title gets the tertiary color only on the chats tab.
                Text(
                    title,
                    Modifier.weight(1f).padding(start = 6.dp),
                    color = if (selectedTab == 0) getTertiaryColor() else getTextColor(),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The QR scanner's own button.
                IconButton(onScanQr) { Icon(painterResource(app.welvitro.android.R.drawable.ic_vec_qr), "Karekodu tara") }
                // The search button appears only on tab 0, matching the only tab that can show the
                // search field.
                if (selectedTab == 0) {
                    IconButton(onOpenSearch) { Icon(Icons.Rounded.Search, null) }
                }
                // The Box anchors the dropdown to the overflow button.
                Box {
                    IconButton({ menuExpanded = true }) { Icon(Icons.Rounded.MoreVert, null) }
                    // Each item closes the menu before calling its callback.
                    DropdownMenu(menuExpanded, { menuExpanded = false }) {
                        // New chat, new group, communities and bots are offered only on tab 0;
                        // settings and logout appear on every non-settings tab.
                        if (selectedTab == 0) {
                            DropdownMenuItem(text = { Text("Yeni sohbet") }, onClick = { menuExpanded = false; onNewChat() })
                            DropdownMenuItem(text = { Text("Yeni grup") }, onClick = { menuExpanded = false; onNewGroup() })
                            DropdownMenuItem(text = { Text("Topluluklar") }, onClick = { menuExpanded = false; onCommunities() })
                            DropdownMenuItem(text = { Text("Botlar") }, onClick = { menuExpanded = false; onBots() })
                        }
                        DropdownMenuItem(text = { Text("Ayarlar") }, onClick = { menuExpanded = false; onOpenSettings() })
                        DropdownMenuItem(text = { Text("Çıkış yap") }, onClick = { menuExpanded = false; onLogout() })
                    }
                }
            }
        }
        // The divider color is the theme's divider at 70% alpha.
        HorizontalDivider(
            thickness = 0.5.dp,
            color = (if (ThemeManager.getTheme() == "classic") ClassicColors.divider else DefaultColors.divider).copy(alpha = 0.7f)
        )
    }
}

/**
 * Shows the chat-lock screen, with a biometric prompt launched on first composition and a password
 * field as the other way in.
 */
@Composable
fun ChatLockContent(viewModel: ChatViewModel) {
    val context = LocalContext.current
    // The password and error text live only in this composition; error starts empty, so nothing
    // shows until a failure arrives.
    var password by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    val activity = context as? FragmentActivity
    // The Unit key prompts once when the screen is first composed, not on every recomposition.
    // A context that is not a FragmentActivity gets no biometric prompt, so only the password
    // path is left.
    LaunchedEffect(Unit, block = app.call.ActionTask(activity, context, viewModel, null, 7) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
    Column(
        Modifier.fillMaxSize().background(getBackgroundColor(), RectangleShape).statusBarsPadding().padding(28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Whyo", color = getTextColor(), fontWeight = FontWeight.Bold, fontSize = 28.sp)
        Text("Sohbet kilidi", Modifier.padding(top = 8.dp, bottom = 16.dp), color = getBorderColor())
        OutlinedTextField(
            password,
            { password = it },
            Modifier.fillMaxWidth(),
            label = { Text("Sohbet şifresi") },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true,
            colors = chatTextFieldColors()
        )
        // The error line appears only while error is not blank.
        if (error.isNotBlank()) {
            Text(error, Modifier.padding(top = 8.dp), color = Color(0xFFF15C6D))
        }
        // unlockChatLock gets the typed password and a callback that writes its failure text into
        // error.
        Button(
            { viewModel.unlockChatLock(password) { failure -> error = failure } },
            Modifier.fillMaxWidth().padding(top = 16.dp).height(50.dp),
            enabled = password.length >= 4,
            shape = ChatButtonShape,
            colors = chatButtonColors()
        ) { Text("Kilidi aç") }
    }
}

/**
 * Shows a titled row with a switch. Tapping the row calls onClick and flipping the switch calls
 * onToggle, so the two actions stay separate.
 */
@Composable
fun ChoiceButton(
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
    onToggle: () -> Unit,
    modifier: Modifier
) {
    // The caller's modifier is applied first, then full width and the click handler.
    Surface(
        modifier = modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        color = if (ThemeManager.getTheme() == "classic") ClassicColors.surface else DefaultColors.surface,
        contentColor = getTextColor(),
        tonalElevation = 3.dp,
        shadowElevation = 8.dp
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, fontWeight = FontWeight.Bold, maxLines = 1)
                Text(subtitle, maxLines = 1, color = getBorderColor())
            }
            // The new checked value is discarded, so the switch shows only selected and changes
            // only when the caller passes a new value.
            Switch(checked = selected, onCheckedChange = { onToggle() })
        }
    }
}
