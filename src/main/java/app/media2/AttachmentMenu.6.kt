@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.Message
import app.welvitro.android.R
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay

/**
 * A match ends at whitespace, angle brackets, quotes, a closing parenthesis or a closing bracket,
 * so a link written inside "(...)" does not take the ")" with it.
 */


@Composable
fun SectionHeader(title: String, subtitle: String) {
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
                    // The dark pill keeps the white status text readable when the row is
                    // highlighted.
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
        // The edited marker comes before the time, on the same line.
        if (edited) {
            Text(
                text = "düzenlendi · ",
                color = statusColor,
                fontSize = 11.sp
            )
        }
        // parseTimestamp's result is treated as epoch milliseconds and shown in the device's time
        // zone.
        Text(
            text = Instant.ofEpochMilli(parseTimestamp(message.createdAt))
                .atZone(ZoneId.systemDefault())
                .format(timeFormatter),
            color = statusColor,
            fontSize = 11.sp
        )
        if (outgoing) {
            Spacer(modifier = Modifier.width(3.dp))
            // Both when blocks are exhaustive over PendingState, so a new state must be added to
            // each.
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
        mutableStateOf(List(32) { 0.08f })
    }
    // The keys true and 32 never change, so this loop restarts only when the player changes.
    LaunchedEffect(true, player, 32) {
        while (true) {
            // This polls every 80 ms and keeps only the newest 32 levels. An empty result falls
            // back to the flat 0.08 baseline so the bars never vanish. A shorter non-empty list is
            // passed through as is.
            levels.value = player.amplitudes().takeLast(32).ifEmpty { List(32) { 0.08f } }
            delay(80)
        }
    }
    // This ticks every 200 ms, so the whole-second label lags the real time by at most about 0.2
    // s.
    val elapsedMillis = remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
    LaunchedEffect(startMillis) {
        while (true) {
            delay(200)
            elapsedMillis.longValue = SystemClock.elapsedRealtime()
        }
    }
    // startMillis must come from SystemClock.elapsedRealtime, because a value from another clock
    // would give a meaningless difference. A start time in the future shows as 0:00 rather than a
    // negative time.
    val durationMs = (elapsedMillis.longValue - startMillis).coerceAtLeast(0L)
    val seconds = (durationMs / 1000).toInt()
    // For example, 75000 ms gives 75 s, which shows as "1:15". Minutes are not capped, so 3725 s
    // shows as "62:05".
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
        // 48 dp gives the cancel icon a full-size touch target.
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
