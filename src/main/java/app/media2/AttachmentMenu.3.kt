@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.welvitro.android.R
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import app.chat2.JsonMappers
import app.chat2.Message


@Composable
fun LocationItem(
    vm: ChatViewModel,
    message: Message,
) {
    val raw = message.body
    // Parsing is cached per body and redone only when the body changes. A null result means the
    // body could not be read, so a fallback text is shown and nothing else is drawn.
    val payload = remember(raw) { JsonMappers.parseLiveLocation(raw) }
    if (payload == null) {
        Text(
            "Konum bilgisi okunamadı",
            color = getTileBackdropColor(),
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
    // Keyed on share and expiry so a different share starts from a fresh timestamp instead of
    // reusing the old clock.
    val clock = remember(shareId, expires) {
        mutableLongStateOf(System.currentTimeMillis())
    }
    // Advances the clock once a second so the live texts keep updating.
    if (payload.isLive && active) {
        // Runs only while the share is live and active; the loop is cancelled when the item leaves
        // composition or any key changes, so it never outlives the share it ticks for.
        LaunchedEffect(shareId, expires, active) {
            while (true) {
                delay(1_000L)
                clock.longValue = System.currentTimeMillis()
            }
        }
    }
    // Uses the ticking clock rather than a fixed flag, so the item switches to ended once expiry
    // passes, even without a new message.
    val activeNow = payload.isLiveAt(clock.longValue)
    // The pending-stop set is consulted only for live payloads. A one-off location never shows a
    // stopping state.
    val stopping = payload.isLive && vm.stoppingShareIds.contains(shareId)
    // A live share without an update for more than two minutes counts as a weak connection.
    val stale = activeNow && clock.longValue - captured > 120_000L
    // Stale is checked before active, so a weak-connection share gets the warning colour even
    // though it is still active. Example: captured 100_000, clock 221_000 gives 121_000 ms, which
    // is stale.
    val statusColor = if (stale) {
        Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.warning).toULong())
    } else if (activeNow) {
        Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.accent).toULong())
    } else {
        getTileBackdropColor()
    }
    Column(
        modifier = Modifier.widthIn(min = 230.dp),
    ) {
        MapSection(
            lat = payload.latitude,
            lng = payload.longitude,
            modifier = Modifier.fillMaxWidth(),
        )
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
                // The order matters: a pending stop overrides every other state, and stale wins
                // over plain active, matching the colour choice above.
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
                    // A capture time ahead of the local clock gives a negative difference, which
                    // is clamped to zero. Integer division truncates: 125_000 ms gives 125 s,
                    // shown as "2 dk önce".
                    val elapsedSec = (if (elapsed < 0L) 0L else elapsed) / 1000
                    // A capture time of zero or below is treated as no update received yet,
                    // whatever the elapsed value says.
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
                        color = if (stale) Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.warning).toULong()) else getTileBackdropColor(),
                        fontSize = 11.sp,
                    )
                }
            }
            // Only the sender of a running share gets the stop button.
            if (activeNow && message.senderId == vm.getActiveCall()?.user?.id) {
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
                color = if (enabled) getTileTextColor() else getTileBackdropColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            Text(
                subtitle,
                color = getTileBackdropColor(),
                fontSize = 11.sp,
            )
        }
    }
}

/** Where a location message points: a pin over its coordinates (no map tiles are drawn here). */
@Composable
fun MapSection(lat: Double, lng: Double, modifier: Modifier) {
    Row(
        modifier.clip(RoundedCornerShape(10.dp)).background(getSurfaceVariantColor()).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconLabel(R.drawable.ic_vec_location, size = 28.dp, contentDescription = null, tint = getAccentColor())
        Text("%.5f, %.5f".format(java.util.Locale.ROOT, lat, lng), Modifier.padding(start = 8.dp), color = getTileTextColor(), fontSize = 13.sp)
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
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Declared before content so it sits underneath. Taps on the content reach the content
        // first, and only taps on the uncovered area dismiss.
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
    var confirmStop by remember { mutableStateOf(false) }
    // Once either send option is picked, both are disabled for as long as this dialog stays
    // composed. This blocks a second send while the first is still being handled. The stop row is
    // not gated by this.
    var lastChoice by remember { mutableStateOf<Boolean?>(null) }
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
                LocationRow(
                    title = "Mevcut konumu gönder",
                    subtitle = "Tek seferlik konum",
                    enabled = !isBusy && lastChoice == null,
                    onClick = {
                        lastChoice = false
                        onShareLocation(false)
                    },
                )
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
