/*
 * Draws the account screen and the composables it is built from: a profile header with editable
 * name and bio, theme chips, a QR code rendered from a payload held in shared state, privacy and
 * chat-lock controls, an encrypted-backup section and a run of settings sections. AccountScreen
 * owns the screen state, hands the photo-pick and QR state objects to helpers, and reads them back
 * when it recomposes. The colour getters pick between two palettes by the theme name ThemeManager
 * reports, and the composables here use them for text and backgrounds. formatMessageTime and
 * stripHexPrefix are plain string helpers with no UI state.
 */
@file:JvmName("AccountScreenKt")
@file:JvmMultifileClass

package app.actions

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.AccountButtonShape
import app.camera.AccountInfoSection
import app.coroutines.SwitchTask
import app.camera.AppVersionFooter
import app.camera.AvatarCropDialog
import app.camera.ChatSettings
import app.media2.ChatViewModel
import app.camera.ConnectionSettings
import app.camera.DangerZoneSettings
import app.camera.DeviceSettings
import app.camera.NotificationSettings
import app.camera.ProfileAvatar
import app.camera.SectionDivider
import app.camera.SecuritySettings
import app.camera.SettingsHeader
import app.camera.StatusIndicator
import app.camera.StorageSettings
import app.camera.PlusSettings
import app.camera.UpdateSettings
import app.camera.accountButtonColors
import app.camera.accountTextFieldColors
import app.camera.applyTheme
import app.camera.currentThemeName
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import kotlinx.coroutines.launch
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.TextFieldColors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import app.media2.CallColors
import app.media2.ChatTheme
import app.media2.ColorPalette
import app.media2.ThemeManager
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextField
import androidx.compose.ui.text.input.PasswordVisualTransformation
import app.media2.ConfirmDialog
import androidx.compose.material3.Switch
import app.chat2.SessionPrefs

/**
 * Account screen: profile editing, theme selection, the rotating access QR code
 * and the settings sections below it.
 */
@Composable
fun AccountScreen(
    viewModel: ChatViewModel,
    onBack: () -> Unit,
) {
    // With no current session the function returns before creating any state, so nothing is drawn
    // until a session exists.
    val session = viewModel.currentSession() ?: return
    val user = session.user
    val avatarUrl = user.avatarUrl
    val userId = user.id
    val name = user.displayName
    val handle = user.username
    val bioText = user.bio
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    // The photo and busy flags are kept as MutableState objects, not only as delegated vars,
    // because the objects themselves are passed to PickerCallback below while this function reads
    // them through the delegates.
    val pickedPhotoState = remember { mutableStateOf<Bitmap?>(null) }
    var pickedPhoto by pickedPhotoState
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState

    val avatarLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.GetContent(),
            // The busy flag disables the photo button while the picked image loads, so a second
            // pick cannot start meanwhile; an image that can't be read shows on the status line.
            onResult = PickerCallback(scope, busyState, ctx, viewModel, pickedPhotoState, viewModel.statusMessage),
        )

    // The QR payload starts empty and qrRemaining starts at zero; orEmpty turns a null payload
    // into an empty string, so null and empty both lead to the placeholder text.
    val qrPayloadState = remember { mutableStateOf<String?>("") }
    val qrRemaining = remember { mutableIntStateOf(0) }
    val qrPayload = qrPayloadState.value.orEmpty()
    val qrRemainingSeconds = qrRemaining.intValue
    // Name and bio are seeded from the session user on first composition only; remember has no
    // key, so a later change to the stored name does not overwrite what is being typed.
    var displayName by remember { mutableStateOf(name) }
    var bio by remember { mutableStateOf(bioText) }

    // Keyed on the user id, this runs once while the same user is shown and is cancelled and
    // restarted if the id changes or the screen leaves composition.
    LaunchedEffect(userId) {
        KeyVerifyState(viewModel)
    }

    // Same keying as above; both QR states are handed over here, and this screen never writes them
    // itself, it only reads them.
    LaunchedEffect(userId) {
        CaptureRetryCoroutine(viewModel, qrPayloadState, qrRemaining)
    }

    // Renders the payload as a 640x640 black-and-white QR bitmap.
    val qrBitmap =
        remember(qrPayload) {
            // A blank payload produces no bitmap, so the placeholder text shows instead of the
            // image.
            if (qrPayload.isBlank()) {
                null
            } else {
                val matrix: BitMatrix = MultiFormatWriter().encode(qrPayload, BarcodeFormat.QR_CODE, 640, 640)
                val pixels = IntArray(640 * 640)
                // BitMatrix is read as (x, y) = (column, row); index i of the row-major pixel
                // array maps to x = i % 640 and y = i / 640, so i = 641 is column 1 of row 1.
                for (i in pixels.indices) {
                    // Set modules become opaque black and unset ones opaque white; both constants
                    // carry full alpha, so the bitmap has no transparent pixels.
                    pixels[i] = if (matrix.get(i % 640, i / 640)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
                }
                // Because remember is keyed on the payload, encoding and this allocation repeat
                // only when the payload text changes, not on every countdown tick.
                Bitmap.createBitmap(pixels, 640, 640, Bitmap.Config.ARGB_8888)
            }
        }

    // The Box lets the crop dialog at the end sit over the scrolling column rather than inside it.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(getPrimaryColor())
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ProfileAvatar(name, 108, avatarUrl, viewModel)
            Spacer(Modifier.height(10.dp))
            Text(name, color = getTextColor(), fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text("@$handle", color = getTertiaryColor(), fontWeight = FontWeight.SemiBold)
            Text(
                "Seni @kullanıcı adınla bulurlar. Telefonun bu linkte yok.",
                modifier = Modifier.padding(top = 4.dp),
                color = getSecondaryColor(),
                fontSize = 12.sp,
            )
            TextButton(onClick = { SwitchTask(11, user, ctx).invoke() }) {
                Text("Linki paylaş")
            }
            // The button is disabled while busy is true, and its label switches to the busy text.
            TextButton(onClick = { avatarLauncher.launch("image/*") }, enabled = !busy) {
                Text(if (busy) "Yükleniyor…" else "Fotoğraf seç")
            }
            // Removal is offered only when the user has a non-blank avatar URL.
            if (!avatarUrl.isBlank()) {
                TextButton(onClick = { viewModel.removePhoto() }) {
                    Text("Fotoğrafı kaldır")
                }
            }
            OutlinedTextField(
                value = displayName,
                onValueChange = { displayName = it },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                label = { Text("Ad") },
                singleLine = true,
                colors = accountTextFieldColors(),
            )
            OutlinedTextField(
                value = bio,
                onValueChange = { bio = it },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                label = { Text("Hakkında") },
                colors = accountTextFieldColors(),
            )
            // Save sends the current field values exactly as typed; any trimming or validation is
            // left to saveProfile.
            Button(
                onClick = { viewModel.saveProfile(displayName, bio) },
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp).height(48.dp),
                shape = AccountButtonShape,
                colors = accountButtonColors(),
            ) {
                Text("Kaydet")
            }
            Text(
                "Görünüm",
                modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
                color = getSecondaryColor(),
                fontSize = 12.sp,
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Chip selection is read from currentThemeName on each composition; there is no
                // local selected state, so what a chip shows depends on the name applyTheme leaves
                // behind.
                FilterChip(
                    selected = currentThemeName() == "hearth",
                    onClick = { applyTheme(ctx, "hearth") },
                    label = { Text("Sıcak") },
                )
                FilterChip(
                    selected = currentThemeName() == "classic",
                    onClick = { applyTheme(ctx, "classic") },
                    label = { Text("Klasik") },
                )
            }
            Text(
                "Klasik silinmez. Sıcak varsayılan.",
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                color = getSecondaryColor(),
                fontSize = 12.sp,
            )
            Spacer(Modifier.height(20.dp))

            // Image returns Unit, so let yields a non-null value whenever a bitmap exists, and the
            // elvis branch runs only when qrBitmap is null.
            qrBitmap?.let { bmp ->
                Image(
                    bmp.asImageBitmap(),
                    contentDescription = "Karekod",
                    modifier = Modifier.size(220.dp).clip(RoundedCornerShape(16.dp)),
                )
            } ?: Text("Karekod hazırlanıyor…", color = getSecondaryColor(), fontSize = 13.sp)
            // The countdown shows the raw value of qrRemaining, which reads 0 until something
            // writes a new value into it.
            Text(
                "$qrRemainingSeconds sn sonra yenilenir",
                modifier = Modifier.padding(top = 8.dp),
                color = getTertiaryColor(),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                "Bu kod hesabına erişim için. Sürekli değişir; eski karekod geçersiz olur.",
                modifier = Modifier.padding(top = 4.dp),
                color = getSecondaryColor(),
                fontSize = 12.sp,
            )
            Button(
                onClick = onBack,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp).height(48.dp),
                shape = AccountButtonShape,
                colors = accountButtonColors(),
            ) {
                Text("Geri")
            }

            // These three sections sit between the onBack button and the status indicator, in this
            // order.
            AccountInfoSection(viewModel)
            privacySettings(viewModel)
            EncryptedBackupSection(viewModel)

            // Scrolls the status indicator into view when the view model asks for it.
            val statusRequester = remember { BringIntoViewRequester() }
            // Reading revealStatus here subscribes to it; the effect is keyed on its value, so it
            // scrolls only when the flag turns true, and a flag that stays true does not scroll
            // again until it first goes back to false.
            val revealStatus = viewModel.revealStatus.value
            LaunchedEffect(revealStatus) {
                if (revealStatus) {
                    statusRequester.bringIntoView()
                }
            }
            Box(modifier = Modifier.bringIntoViewRequester(statusRequester)) {
                // The indicator is active for any status string other than "idle".
                StatusIndicator(viewModel.currentStatus() != "idle")
            }

            SettingsHeader()
            ConnectionSettings(viewModel)
            NotificationSettings(viewModel)
            ChatSettings(viewModel)
            SecuritySettings(viewModel)
            DeviceSettings(viewModel)
            StorageSettings(viewModel)
            PlusSettings(viewModel)
            SectionDivider(Modifier.fillMaxWidth())
            AppVersionFooter()
            UpdateSettings(viewModel)
            DangerZoneSettings(viewModel)
            // signOut is called directly, with no confirmation step like the one used for deleting
            // the cloud backup.
            TextButton(
                onClick = { viewModel.signOut() },
                modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
            ) {
                Text("Çıkış yap")
            }
        }

        // pickedPhoto is a delegated var, so it is copied into a local val to smart-cast it to a
        // non-null Bitmap.
        val picked = pickedPhoto
        if (picked != null) {
            // The effect is keyed on the picked bitmap, so its dispose runs when the dialog leaves
            // composition or a different bitmap replaces it, and recycles the source bitmap at
            // that point.
            DisposableEffect(picked) {
                onDispose { picked.recycle() }
            }
            // Dismissing only clears the state; confirming first hands the cropped bitmap to
            // uploadAvatar, then clears it, which removes the dialog and lets the effect above
            // recycle the source.
            AvatarCropDialog(
                picked,
                { pickedPhoto = null },
                { cropped ->
                    viewModel.uploadAvatar(ctx, cropped)
                    pickedPhoto = null
                },
            )
        }
    }
}

// Message time formatting, the theme colour getters, a helper that strips a leading
// '#' header line, and the privacy choice list with its chips.

// Formats an ISO instant as a time for today, "Dün" for yesterday, a weekday within the
// last week and a short date otherwise; blank or unparsable input gives "".
fun formatMessageTime(s1: String?): String {
    // The empty default is what callers get for null, blank or unparsable input.
    var s2 = ""
    if (s1 != null && !s1.isBlank()) {
        // runCatching turns a parse or format exception into a failed Result, which the check
        // below maps to the empty default.
        val result = runCatching {
            // Instant.parse needs ISO-8601 instant text; the instant is moved into the device's
            // time zone so the day comparisons below work on local dates.
            val time: ZonedDateTime = Instant.parse(s1).atZone(ZoneId.systemDefault())
            // Today is taken in the system default zone as well, matching the zone used for the
            // message date.
            val date = LocalDate.now()
            val date1 = time.toLocalDate()
            when {
                // HH is a 24-hour clock, so a message at half past two in the afternoon shows as
                // 14:30.
                date1 == date -> time.format(DateTimeFormatter.ofPattern("HH:mm"))
                date1 == date.minusDays(1L) -> "Dün"
                // Dates strictly after today minus seven days, other than today and yesterday, get
                // a weekday abbreviation: with today as day 10, days 4 to 8 give a weekday and day
                // 3 falls through to dd.MM.yy.
                time.toLocalDate().isAfter(date.minusDays(7L)) ->
                    time.format(DateTimeFormatter.ofPattern("EEE", Locale.getDefault()))
                else -> time.format(DateTimeFormatter.ofPattern("dd.MM.yy"))
            }
        }
        // getOrThrow cannot throw here because it is reached only after isSuccess.
        if (result.isSuccess) {
            s2 = result.getOrThrow()
        }
    }
    return s2
}

/**
 * Each colour getter reads ThemeManager.getTheme() on every call and takes the CallColors value
 * for "classic", otherwise the ColorPalette value; the field is converted with toULong and used as
 * Compose's packed colour value.
 */
fun getPrimaryColor(): Color {
    if (ThemeManager.getTheme() == "classic") {
        return Color(CallColors.primary.toULong())
    }
    return Color(ColorPalette.colorPrimary.toULong())
}

/**
 * getSecondaryColor is used in this file for captions, hints and choice-list titles.
 */
fun getSecondaryColor(): Color {
    if (ThemeManager.getTheme() == "classic") {
        return Color(CallColors.warning.toULong())
    }
    return Color(ColorPalette.colorInfo.toULong())
}

fun getTertiaryColor(): Color {
    if (ThemeManager.getTheme() == "classic") {
        return Color(CallColors.background.toULong())
    }
    return Color(ColorPalette.colorSurface.toULong())
}

fun getBorderColor(): Color {
    if (ThemeManager.getTheme() == "classic") {
        return Color(CallColors.onPrimary.toULong())
    }
    return Color(ColorPalette.colorOnPrimary.toULong())
}

/**
 * getTextColor is used here for the display name, section headings and toggle labels.
 */
fun getTextColor(): Color {
    if (ThemeManager.getTheme() == "classic") {
        return Color(CallColors.accent.toULong())
    }
    return Color(ColorPalette.colorHighlight.toULong())
}

// The chat screens' button and field styling: the theme's button colours, field colours and
// rounded button shape under the names the screens use.
val ChatButtonShape: Shape get() = ChatTheme.largePadding

@Composable
fun chatButtonColors(): ButtonColors = ChatTheme.buildShapes()

@Composable
fun chatTextFieldColors(): TextFieldColors = ChatTheme.buildColors()

/**
 * Only a header of exactly eight characters including its newline is removed: "#abcdef\nrest"
 * becomes "rest", while "#ab\nrest", or any string without '\n' at index 7, comes back unchanged.
 */
fun stripHexPrefix(s1: String): String {
    var result = s1
    // The length check guarantees that index 7 exists before it is read.
    if (result.length >= 8 && result[0] == '#') {
        val character: Char? = if (7 < result.length) result[7] else null
        if (character != null && character == '\n') {
            result = result.substring(8)
        }
    }
    return result
}

/**
 * Each option pairs the stored value passed to onSelect with its on-screen label; a chip is
 * selected by exact match against selected, so a value outside the three options leaves all chips
 * unselected.
 */
@Composable
fun PrivacyChoiceList(title: String, selected: String, onSelect: (String) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 10.dp)) {
        Text(
            text = title,
            color = getSecondaryColor(),
            fontSize = 13.sp
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            val options = listOf(
                Pair("everybody", "Herkes"),
                Pair("contacts", "Kişiler"),
                Pair("nobody", "Hiç kimse")
            )
            for ((a3, b2) in options) {
                val a4 = selected == a3
                FilterChip(
                    selected = a4,
                    onClick = { onSelect(a3) },
                    label = { Text(text = b2) }
                )
            }
        }
    }
}

    /**
     * The domain text is appended to a fixed https path and opened with ACTION_VIEW; runCatching
     * swallows the exception startActivity throws when no app can handle the intent, so a failed
     * open has no visible effect.
     */
    fun openWebsite(context: Context, domain: String) {
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/$domain"))) }
    }

    /**
     * The password fields, backupName, the export result and the delete-dialog flag are local
     * state that survives recomposition but is lost when the section leaves composition.
     */
    @Composable
    fun EncryptedBackupSection(viewModel: ChatViewModel) {
        val context = LocalContext.current
        var password by remember { mutableStateOf("") }
        var confirm by remember { mutableStateOf("") }
        var backupName by remember { mutableStateOf("") }
        var backupError by remember { mutableStateOf<String?>(null) }
        var showDelete by remember { mutableStateOf(false) }
        // The export launcher opens a create-document picker; for a chosen file it passes that
        // file and the value held in backupError to writeExport, and a cancelled pick (null uri)
        // does nothing.
        val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument()) { uri -> if (uri != null) viewModel.writeExport(context, uri, backupError) }
        // The import launcher reads backupName when the file comes back, so the restore password
        // typed before picking is the one used.
        val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) viewModel.importBackup(uri, backupName) }
        val session = viewModel.currentSession()
        val attach by viewModel.attachmentState
        // Keyed on the session user's display name, so backup status is fetched on first
        // composition and again when that name changes or the session becomes null.
        LaunchedEffect(session?.user?.displayName) { viewModel.refreshBackupStatus() }
        Spacer(Modifier.height(20.dp))
        Text("Şifreli yedek", modifier = Modifier.fillMaxWidth(), fontWeight = FontWeight.Bold, color = getTextColor())
        Text("Gizli sohbet anahtarlarının şifreli kopyası. Sunucu açamaz. Yeni cihazda bu şifreyle geri yüklersin.", fontSize = 13.sp, color = getSecondaryColor(), modifier = Modifier.fillMaxWidth().padding(top = 6.dp))
        // attach.exists chooses between the last cloud backup time, with a dash for a blank
        // updatedAt, and the no-backup text.
        if (attach.exists) Text("Son bulut yedeği: ${if (attach.updatedAt.isBlank()) "—" else attach.updatedAt}", fontSize = 13.sp, color = getTextColor(), modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
        else Text("Henüz bulut yedeği yok", fontSize = 13.sp, color = getSecondaryColor(), modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
        TextField(value = password, onValueChange = { password = it }, label = { Text("Şifre") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth().padding(top = 8.dp), singleLine = true, colors = ChatTheme.buildColors())
        TextField(value = confirm, onValueChange = { confirm = it }, label = { Text("Şifreyi doğrula") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth().padding(top = 8.dp), singleLine = true, colors = ChatTheme.buildColors())
        // Every backup action button here is disabled while isScreenSharing2() returns true;
        // matching password against confirm is left to the view model.
        Button(onClick = { viewModel.createCloudBackup(password, confirm) }, enabled = !viewModel.isScreenSharing2(), modifier = Modifier.fillMaxWidth().padding(top = 12.dp).height(48.dp), shape = ChatTheme.largePadding, colors = ChatTheme.buildShapes()) { Text("☁️", fontSize = 20.sp) }
        // Export runs in two steps: createExport gets both password fields and its result is
        // stored in backupError; only a non-null result opens the save picker with the suggested
        // name "yedek.bin", and that same value later reaches writeExport.
        OutlinedButton(onClick = { backupError = viewModel.createExport(password, confirm); if (backupError != null) exportLauncher.launch("yedek.bin") }, modifier = Modifier.fillMaxWidth(), enabled = !viewModel.isScreenSharing2()) { Text("📤 Yedeği dışa aktar") }
        TextField(value = backupName, onValueChange = { backupName = it }, label = { Text("Geri yükleme şifresi") }, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth().padding(top = 8.dp), singleLine = true, colors = ChatTheme.buildColors())
        // Cloud restore also needs an existing cloud backup, and it is given backupName rather
        // than the backup password.
        OutlinedButton(onClick = { viewModel.restoreCloudBackup(backupName) }, modifier = Modifier.fillMaxWidth(), enabled = !viewModel.isScreenSharing2() && attach.exists) { Text("📥 Yedeği geri yükle") }
        OutlinedButton(onClick = { if (viewModel.canImport(backupName)) importLauncher.launch("*/*") }, modifier = Modifier.fillMaxWidth(), enabled = !viewModel.isScreenSharing2()) { Text("📂 Dosyadan geri yükle") }
        if (attach.exists) OutlinedButton(onClick = { showDelete = true }, modifier = Modifier.fillMaxWidth(), enabled = !viewModel.isScreenSharing2()) { Text("Bulut yedeğini sil") }
        // Deletion goes through a confirm dialog; both callbacks hide it, and only the confirm
        // callback calls deleteCloudBackup.
        if (showDelete) ConfirmDialog("Bulut yedeği", "Sunucudaki şifreli yedek silinsin mi?", "Sil", false, { showDelete = false; viewModel.deleteCloudBackup() }, { showDelete = false })
    }

    /**
     * Wraps the backup section as the single item of a full-size LazyColumn, for use outside the
     * scrolling account column.
     */
    @Composable
    fun BackupActionButton(viewModel: ChatViewModel) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item { EncryptedBackupSection(viewModel) }
        }
    }

/**
 * Privacy settings are reloaded when the session id changes; the choice lists, timer chips and
 * toggles are drawn from the current callStateFlow value, and each control forwards the user's
 * pick to a view-model setter instead of keeping it locally.
 */
@Composable
fun privacySettings(viewModel: ChatViewModel) {
    val context = LocalContext.current
    LaunchedEffect(viewModel.session?.sessionId) { viewModel.loadPrivacy() }
    val pr = viewModel.callStateFlow.value
    // p holds the PIN being typed and c its repetition; both live only as long as this
    // composition.
    val p = remember { mutableStateOf("") }
    val c = remember { mutableStateOf("") }
    // The chat lock counts as set only when both a PIN and its salt are stored.
    val has = remember { mutableStateOf(SessionPrefs.getEncryptedPrefs(context, "welvitro.lock").getString("pin", null)?.isNotBlank() == true && SessionPrefs.getEncryptedPrefs(context, "welvitro.lock").getString("salt", null)?.isNotBlank() == true) }
    androidx.compose.foundation.layout.Spacer(Modifier.height(20.dp))
    Text("Gizlilik", color = getTextColor(), fontWeight = FontWeight.SemiBold, modifier = Modifier.fillMaxWidth())
    PrivacyChoiceList("Son g\u00f6r\u00fclme", pr.lastSeen, { viewModel.setLastSeen(it) })
    PrivacyChoiceList("Profil foto\u011fraf\u0131", pr.profilePhoto, { viewModel.setProfilePhoto(it) })
    PrivacyChoiceList("Beni gruplara kim ekleyebilir", pr.groupInvites, { viewModel.setGroupAdd(it) })
    // The chips below map seconds to labels: 3600 is one hour, 86400 one day, 604800 seven days
    // and 2419200 twenty-eight days; 0 turns the default off, and the chip equal to
    // defaultDisappearSec is the selected one.
    Text("Yeni sohbetlerde kaybolan mesaj", color = getSecondaryColor(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
    // Disappearing-message timer options, in seconds.
    Row(Modifier.fillMaxWidth().padding(top = 4.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(6.dp)) { listOf(Pair(0,"Kapal\u0131"), Pair(3600,"1 sa"), Pair(86400,"1 g\u00fcn"), Pair(604800,"1 hf"), Pair(2419200,"4 hf")).forEach { (sec, label) -> FilterChip(selected = pr.defaultDisappearSec == sec, onClick = { viewModel.setDisappearingTimer(sec) }, label = { Text(label) }) } }
    PrivacyChoiceList("Beni kim arayabilir", pr.calls, { viewModel.setCalls(it) })
    // Each toggle shows the stored value and passes the new state to its setter, so the switch
    // moves only when the view model's value changes.
    settingToggle("Okundu bilgisi", pr.readReceipts) { viewModel.setReadReceipts(it) }
    settingToggle("Yaz\u0131yor g\u00f6stergesi", pr.typing) { viewModel.setTypingIndicator(it) }
    settingToggle("Telefonla bulunay\u0131m", pr.findByPhone) { viewModel.setFindByPhone(it) }
    settingToggle("Kullan\u0131c\u0131 ad\u0131 veya e-postayla bulunay\u0131m", pr.findByUsername) { viewModel.setFindByUsername(it) }
    androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
    Text("Sohbet kilidi", color = getTextColor(), fontWeight = FontWeight.SemiBold, modifier = Modifier.fillMaxWidth())
    // has is read from encrypted prefs only on first composition; after that it changes only
    // through the set and remove buttons below, which pick between the remove form and the set
    // form.
    if (has.value) {
        Text("PIN aktif. Uygulamadan \u00e7\u0131k\u0131nca kilitlenir.", color = getSecondaryColor(), fontSize = 13.sp, modifier = Modifier.fillMaxWidth().padding(top = 6.dp))
        TextField(p.value, { p.value = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("PIN", fontSize = 13.sp) }, visualTransformation = PasswordVisualTransformation(), singleLine = true, colors = ChatTheme.buildColors())
        // Removal needs the current PIN; on success the flag flips to the set form and the field
        // is cleared, on failure the typed PIN stays.
        TextButton({ if (viewModel.removeChatLock(context, p.value)) { has.value = false; p.value = "" } }, content = { Text("PIN kald\u0131r") })
    } else {
        TextField(p.value, { p.value = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("PIN", fontSize = 13.sp) }, visualTransformation = PasswordVisualTransformation(), singleLine = true, colors = ChatTheme.buildColors())
        TextField(c.value, { c.value = it }, Modifier.fillMaxWidth().padding(top = 8.dp), label = { Text("PIN tekrar", fontSize = 13.sp) }, visualTransformation = PasswordVisualTransformation(), singleLine = true, colors = ChatTheme.buildColors())
        // setChatLock decides whether the two entries are accepted; only a true result switches to
        // the locked form and clears both fields.
        Button({ if (viewModel.setChatLock(context, p.value, c.value)) { has.value = true; p.value = ""; c.value = "" } }, modifier = Modifier.fillMaxWidth().padding(top = 12.dp).height(48.dp), shape = ChatTheme.largePadding, colors = ChatTheme.buildShapes(), content = { Text("PIN kaydet ve sohbeti kilitle") })
    }
}

/**
 * The label takes the row's remaining width through weight(1f), which pushes the switch to the
 * end; the switch holds no state of its own, so it stays as checked says until the caller passes a
 * new value.
 */
@Composable
fun settingToggle(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Text(label, color = getTextColor(), modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}
