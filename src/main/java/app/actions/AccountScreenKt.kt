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
import app.camera.accountButtonColors
import app.camera.accountTextFieldColors
import app.camera.applyTheme
import app.camera.currentThemeName
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import kotlinx.coroutines.launch

/**
 * Account screen: profile editing, theme selection, the rotating access QR code
 * and the settings sections below it.
 */
@Composable
fun AccountScreen(
    viewModel: ChatViewModel,
    onBack: () -> Unit,
) {
    // With no session, nothing is drawn and none of the state below is created.
    val session = viewModel.currentSession() ?: return
    val user = session.user
    val avatarUrl = user.avatarUrl
    val userId = user.id
    val name = user.displayName
    val handle = user.username
    val bioText = user.bio
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    var pickedPhoto by remember { mutableStateOf<Bitmap?>(null) }
    var busy by remember { mutableStateOf(false) }

    val avatarLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.GetContent(),
            onResult = { uri ->
                if (uri != null) {
                    // The busy flag disables the photo button while the picked image loads, so a
                    // second pick cannot start meanwhile.
                    scope.launch {
                        busy = true
                        pickedPhoto = viewModel.loadPhoto(ctx, uri)
                        busy = false
                    }
                }
            },
        )

    val qrPayloadState = remember { mutableStateOf<String?>("") }
    val qrRemaining = remember { mutableIntStateOf(0) }
    val qrPayload = qrPayloadState.value.orEmpty()
    val qrRemainingSeconds = qrRemaining.intValue
    // Seeded once from the session; later changes to the stored name or bio do not overwrite text
    // the user is editing.
    var displayName by remember { mutableStateOf(name) }
    var bio by remember { mutableStateOf(bioText) }

    // Keyed on the user id: restarts when the signed-in user changes and is cancelled when the
    // screen leaves composition.
    LaunchedEffect(userId) {
        KeyVerifyState(viewModel)
    }

    // Keeps the QR payload and countdown updated for as long as this effect runs; it restarts for
    // a new user id.
    LaunchedEffect(userId) {
        CaptureRetryCoroutine(viewModel, qrPayloadState, qrRemaining)
    }

    // Renders the payload as a 640x640 black-and-white QR bitmap.
    val qrBitmap =
        remember(qrPayload) {
            // A blank payload means no QR yet, so no bitmap is built and the "preparing" text is
            // shown instead of the image.
            if (qrPayload.isBlank()) {
                null
            } else {
                // The width and height passed here must match the 640 used for the pixel array and
                // the bitmap below, or the index mapping reads outside the matrix.
                val matrix: BitMatrix = MultiFormatWriter().encode(qrPayload, BarcodeFormat.QR_CODE, 640, 640)
                val pixels = IntArray(640 * 640)
                for (i in pixels.indices) {
                    // Row-major mapping from the flat pixel index to matrix coordinates: x = i %
                    // 640, y = i / 640, so i = 641 is (1, 1). Set modules become opaque black and
                    // the rest opaque white.
                    pixels[i] = if (matrix.get(i % 640, i / 640)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
                }
                Bitmap.createBitmap(pixels, 640, 640, Bitmap.Config.ARGB_8888)
            }
        }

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
            TextButton(onClick = { shareProfileLink(ctx, user) }) {
                Text("Linki paylaş")
            }
            TextButton(onClick = { avatarLauncher.launch("image/*") }, enabled = !busy) {
                Text(if (busy) "Yükleniyor…" else "Fotoğraf seç")
            }
            // The remove option is offered only while an avatar URL is set.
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
                // Selection is derived from the current theme name on each composition rather than
                // held in local state.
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

            // The Elvis fallback covers the null case of the bitmap, that is, a blank payload.
            qrBitmap?.let { bmp ->
                Image(
                    bmp.asImageBitmap(),
                    contentDescription = "Karekod",
                    modifier = Modifier.size(220.dp).clip(RoundedCornerShape(16.dp)),
                )
            } ?: Text("Karekod hazırlanıyor…", color = getSecondaryColor(), fontSize = 13.sp)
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

            AccountInfoSection(viewModel)
            privacySettings(viewModel)
            EncryptedBackupSection(viewModel)

            // Scrolls the status indicator into view when the view model asks for it.
            val statusRequester = remember { BringIntoViewRequester() }
            val revealStatus = viewModel.revealStatus.value
            // Runs only when the flag changes, and scrolls only on a change to true; a flag that
            // stays true does not scroll again.
            LaunchedEffect(revealStatus) {
                if (revealStatus) {
                    statusRequester.bringIntoView()
                }
            }
            Box(modifier = Modifier.bringIntoViewRequester(statusRequester)) {
                // The indicator is active for every status other than "idle".
                StatusIndicator(viewModel.currentStatus() != "idle")
            }

            SettingsHeader()
            ConnectionSettings(viewModel)
            NotificationSettings(viewModel)
            ChatSettings(viewModel)
            SecuritySettings(viewModel)
            DeviceSettings(viewModel)
            StorageSettings(viewModel)
            SectionDivider(Modifier.fillMaxWidth())
            AppVersionFooter()
            DangerZoneSettings(viewModel)
            TextButton(
                onClick = { viewModel.signOut() },
                modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
            ) {
                Text("Çıkış yap")
            }
        }

        // Copied to a local so the null check smart-casts; the delegated state property cannot be
        // smart-cast.
        val picked = pickedPhoto
        if (picked != null) {
            // Keyed on the bitmap, so it is recycled when the dialog leaves composition (cancel or
            // crop) or when a newly picked photo replaces it.
            DisposableEffect(picked) {
                onDispose { picked.recycle() }
            }
            AvatarCropDialog(
                picked,
                { pickedPhoto = null },
                { cropped ->
                    viewModel.uploadAvatar(ctx, cropped)
                    // Cleared after the upload call, which removes the dialog and triggers the
                    // recycle above.
                    pickedPhoto = null
                },
            )
        }
    }
}
