@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Conversation
import app.chat2.Message
import java.time.ZoneId

@Composable
fun ChatListEntry(vm: ChatViewModel, c: Conversation, title: String, onClick: () -> Unit,
                  onLongClick: (Conversation) -> Unit, onTick: () -> Unit) {
    // karşı taraf: yalnızca direct sohbette durum haritasında aranır
    val other = c.peer

    // online/son görüldü: direct sohbetteki karşı taraf için durum haritasından al
    val peerStatus = other?.let {
        // Groups and channels never get presence, even when peer is set.
        if (c.type == "direct") vm.getCallStatus2()[it.id] else null
    }

    // altbilgi: typing varsa "yazıyor…", değilse durum + sohbet bilgisi
    val isTyping = c.id in vm.typingUntil
    // Typing replaces all other subtitle text, including the member or subscriber counts.
    val subtitle = if (isTyping) "yazıyor…" else {
        val presenceText = if (peerStatus == null) null else {
            val (state, lastSeen) = peerStatus
            // now is read once, so the minute diff and the "today" date both come from the same
            // instant.
            val now = System.currentTimeMillis()
            val zone = ZoneId.systemDefault()
            // An "online" state takes priority over any lastSeen value.
            if (state == "online") "çevrimiçi"
            else if (lastSeen != null) {
                // lastSeen must be ISO-8601 text that Instant.parse accepts; anything else gives
                // an empty presence text, which is filtered out below.
                val t = runCatching { java.time.Instant.parse(lastSeen) }.getOrNull()
                if (t == null) "" else {
                    val diff = now - t.toEpochMilli()
                    when {
                        // Integer minutes, e.g. a diff of 150_000 ms shows "2 dk önce görüldü". A
                        // lastSeen in the future gives a negative diff and lands here as "az
                        // önce".
                        diff < 60_000 -> "az önce görüldü"
                        diff < 60 * 60_000 -> "${diff / 60_000} dk önce görüldü"
                        else -> {
                            // From one hour on, the dates are compared in the device's zone, so
                            // "dün" means the previous local calendar day, not 24 hours back.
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
            "${c.members.size.coerceAtLeast(1)} üye"
        } else if (c.isSecure) "Gizli sohbet" else ""
        // The channelSub may be blank (direct, non-secure), so it is filtered out and only
        // "kaybolan" remains.
        val expirySub = if (c.disappearSec > 0) listOf(channelSub, "kaybolan")
            .filter { it.isNotBlank() }.joinToString(" · ") else channelSub
        // Blank parts are dropped before joining, so no dangling " · " is left. If both parts are
        // blank, the subtitle is empty and the second line is not drawn.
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
            IconButton(onClick = onClick) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            Column(modifier = Modifier.weight(1f).clickable { onLongClick(c) }) {
                Text(text = title, maxLines = 1, overflow = TextOverflow.Ellipsis)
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
            // A blank title falls back to "Yanıt", so the header line is never empty.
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
        // The fixed 48dp keeps the close button's touch target at that size inside the padded row.
        IconButton(onClick = onDismiss, modifier = Modifier.size(48.dp)) {
            Icon(Icons.Default.Close, contentDescription = "İptal")
        }
    }
}
