/*
 * Compose pieces for a chat screen: a themed action button, the body of one message, and a dialog
 * that collects a poll question, two answer labels and a multiple-choice flag. MessageContent
 * checks its cases in a fixed order: deleted, media not auto-downloaded, large media, then
 * everything else; the first match returns. Every color is chosen at each call by comparing
 * ThemeManager.theme with "classic", falling back to DefaultColors. The dialog keeps its inputs in
 * remembered state and hands them to onConfirm only when the confirm button is pressed.
 */
@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.chat2.MediaTypeLabels
import app.chat2.Message
import app.crypto.MediaCrypto
import app.ui.callbacks.BoxPolicy
import java.time.format.DateTimeFormatter

@Composable
fun ActionButton(
    text: String,
    modifier: Modifier,
    enabled: Boolean = false,
    onClick: () -> Unit,
) {
    // Enabled buttons use the primary color and disabled ones the container color; the alpha below
    // then tints it to 0.12 or 0.05, so the fill stays faint.
    val bg = if (enabled) {
        (if (ThemeManager.theme == "classic") ClassicColors.primary else DefaultColors.primary)
    } else {
        (if (ThemeManager.theme == "classic") ClassicColors.container else DefaultColors.container)
    }

    // Clip comes before background so the tint follows the 10dp rounded corners. Padding comes
    // after clickable so the padded edge still takes taps. Clicks are wired whatever the value of
    // enabled.
    Box(
        modifier = modifier
            .heightIn(min = 48.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(
                bg.copy(
                    alpha = (if (enabled) 0.12f else 0.05f)
                )
            )
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = (if (enabled) {
                // Enabled text uses the same primary color as the fill, at full opacity.
                if (ThemeManager.theme == "classic") ClassicColors.primary else DefaultColors.primary
            } else {
                if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText
            }),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1)
    }
}

@androidx.compose.runtime.Composable
fun MessageContent(
    vm: ChatViewModel,
    msg: Message,
    conv: Conversation,
) {
    // A set deletedAt replaces the whole body with a placeholder, and the return skips every media
    // check.
    if (msg.deletedAt != null) {
        Text(
            "Bu mesaj silindi",
            color = if (ThemeManager.theme == "classic") ClassicColors.titleText else DefaultColors.titleText,
            fontSize = 15.sp,
            fontStyle = FontStyle.Italic,
        )
        return
    }
    // Otomatik indirme kapalıysa medya yerine yalnızca indirme butonu gösterilir.
    val isIncoming = msg.kind in MediaTypeLabels.MEDIA_TYPES &&
        msg.id !in vm.closeEvents &&
        msg.senderId != vm.getActiveCall()?.user?.id
    // Applies only when the kind is a media type, the id is not in vm.closeEvents and the sender
    // differs from the active call's user id. With no active call, that last test passes unless
    // senderId is also null.
    if (isIncoming) {
        val cm = vm.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A null ConnectivityManager gives null here, and null != true is true, so an unknown
        // network counts as Wi-Fi just like an unmetered one.
        val wifi = cm?.isActiveNetworkMetered != true
        // ALWAYS downloads, WIFI downloads only when the test above passes, and NEVER shows the
        // tap row instead.
        val auto = when (vm.getAutoDownloadPolicy(msg.kind)) {
            BoxPolicy.ALWAYS -> true
            BoxPolicy.WIFI -> wifi
            BoxPolicy.NEVER -> false
        }
        if (!auto) {
            // Tapping anywhere in the rounded row calls vm.downloadMedia for this message.
            Row(
                Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        (if (ThemeManager.theme == "classic") ClassicColors.container else DefaultColors.container)
                            .copy(alpha = 0.06f)
                    )
                    .clickable(onClickLabel = "Medyayı indir", role = Role.Button) { vm.downloadMedia(msg) }
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A kind with no entry in LABELS yields an empty string, so the text then starts
                // with " · ".
                Text(
                    ((MediaTypeLabels.LABELS as Map<*, *>)[msg.kind] as String?).orEmpty() + " · indirmek için dokun",
                    color = if (ThemeManager.theme == "classic") ClassicColors.primary else DefaultColors.primary
                )
            }
            // Returning here keeps the media itself from rendering until it is downloaded.
            return
        }
    }
    // Büyük medya belge kartı olarak gösterilir
    if (msg.kind in listOf("image", "video", "video_note", "audio") &&
        (MediaCrypto.parseMediaInfo(msg.ciphertext)?.size ?: 0L) > 48L * 1024 * 1024) {
        // Only for image, video, video_note and audio over 48 MiB (50,331,648 bytes). A null
        // result from parseMediaInfo counts as size 0, so that message goes on to renderMessage.
        DocumentCard(vm, msg)
        return
    }
    renderMessage(vm, msg, conv)
}

@Composable
fun ConfirmDialog(
    onDismiss: () -> Unit,
    onConfirm: (String, List<String>, Boolean) -> Unit,
) {
    // remember keeps the typed values across recompositions. The two labels start as "Evet" and
    // "Hayır".
    val question = remember { mutableStateOf("") }
    val confirmLabel = remember { mutableStateOf("Evet") }
    val dismissLabel = remember { mutableStateOf("Hayır") }
    val allowMultiple = remember { mutableStateOf(false) }
    // onConfirm receives a two-item list, confirm label first. Closing the dialog after confirm is
    // left to the caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = {
                onConfirm(question.value, listOf(confirmLabel.value, dismissLabel.value), allowMultiple.value)
            }) {
                Text("Tamam")
            }
        },
        dismissButton = {
            Button(onClick = onDismiss) {
                Text("İptal")
            }
        },
        title = {
            Text("Anket")
        },
        text = {
            Column {
                OutlinedTextField(question.value, { question.value = it })
                OutlinedTextField(confirmLabel.value, { confirmLabel.value = it })
                OutlinedTextField(dismissLabel.value, { dismissLabel.value = it })
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The checkbox sits alone in its row with no text beside it.
                    Checkbox(allowMultiple.value, { allowMultiple.value = it })
                }
            }
        }
    )
}
