@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.welvitro.android.R
import components.AttachmentSheetItems


@Composable
fun attachmentSheet(
    modifier: Modifier,
    onSingleUse: (() -> Unit),
    onGallery: (() -> Unit),
    onCamera: (() -> Unit),
    onVideo: (() -> Unit),
    onVideoMessage: (() -> Unit),
    onDocument: (() -> Unit),
    onLocation: (() -> Unit),
    onPoll: (() -> Unit),
    onEvent: (() -> Unit),
    onSticker: (() -> Unit),
    onContact: (() -> Unit),
    onCall: (() -> Unit)
) {
    val gallery = AttachmentOption(R.drawable.ic_vec_gallery, "Galeri", Color(4290925282L), onGallery)
    // Shared by the single-use photo and event entries, so changing it recolours both.
    val value = Color(4294937149L)
    val singleUse = AttachmentOption(R.drawable.ic_vec_lock, "Tek kullanımlık fotoğraf", value, onSingleUse)
    val camera = AttachmentOption(R.drawable.ic_vec_camera, "Kamera", Color(4294913652L), onCamera)
    val video = AttachmentOption(R.drawable.ic_vec_video, "Video", Color(4294007917L), onVideo)
    val videoMessage = AttachmentOption(R.drawable.ic_vec_video, "Video mesajı", Color(4286208760L), onVideoMessage)
    val document = AttachmentOption(R.drawable.ic_vec_file, "Belge", Color(4286539519L), onDocument)
    val location = AttachmentOption(R.drawable.ic_vec_location, "Konum", Color(4280264789L), onLocation)
    val value2 = Color(4294949944L)
    // The contact entry takes its colour from the active theme
    val contactColor = if (ThemeManager.theme == "classic") ClassicColors.primary else DefaultColors.primary
    // The list order is the order the entries appear in the sheet.
    val items = listOf(gallery, singleUse, camera, video, videoMessage, document, location, AttachmentOption(R.drawable.ic_vec_people, "Kişi", contactColor, onContact), AttachmentOption(R.drawable.ic_vec_poll, "Anket", value2, onPoll), AttachmentOption(R.drawable.ic_vec_event, "Etkinlik", value, onEvent), AttachmentOption(R.drawable.ic_vec_sticker, "Pelko çıkartmaları", Color(4293676170L), onSticker), AttachmentOption(R.drawable.ic_vec_call, "Arama bağlantısı", Color(4278230498L), onCall))
    AttachmentSheetItems(
        modifier = modifier.fillMaxWidth().background(if (ThemeManager.theme == "classic") ClassicColors.background else DefaultColors.background).padding(12.dp, 10.dp),
        null
    ) {
        items.forEach { AttachmentOptionItem(it) }
    }
}
