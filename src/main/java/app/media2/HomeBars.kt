/*
 * Supplies the home screen's theme colours and the banners drawn over its tab pages. Each colour
 * helper reads the current MaterialTheme colour scheme, so it must be called during composition
 * and it follows theme changes. A status notice is classed by noticeKind, and the resulting string
 * picks StatusNoticeBanner's colours. OfflineBanner shows a fixed message only while it is
 * visible.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The banners around the home screen's tab pages (ConversationScreenContent).

@Composable
fun accentText(): Color = MaterialTheme.colorScheme.primary

@Composable
fun mutedText(): Color = MaterialTheme.colorScheme.onSurfaceVariant

@Composable
fun bannerBackground(): Color = MaterialTheme.colorScheme.secondaryContainer

// The connection notices the code reports all start with "Bağlantı" ("Bağlantı yok — ...",
// "Bağlantı kurulamadı ...").
fun isConnectionNotice(notice: String): Boolean = notice.startsWith("Bağlantı")

/**
 * The result must match StatusNoticeBanner's "connection" check. For example, "Bağlantı yok — ..."
 * gives "connection", and any other notice gives "info".
 */
fun noticeKind(notice: String): String = if (isConnectionNotice(notice)) "connection" else "info"

@Composable
fun OfflineBanner(visible: Boolean) {
    // Returning early composes nothing, so a hidden banner takes no space above the page.
    if (!visible) return
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.errorContainer, RectangleShape)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Bağlantı yok · yeniden bağlanılacak", color = MaterialTheme.colorScheme.onErrorContainer, fontSize = 13.sp)
    }
}

@Composable
fun StatusNoticeBanner(notice: String, kind: String) {
    // Any kind other than "connection" is drawn as info. Connection notices get the error colours,
    // and all others get the secondary container with muted text.
    val connection = kind == "connection"
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (connection) MaterialTheme.colorScheme.errorContainer else bannerBackground(), RectangleShape)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(notice, color = if (connection) MaterialTheme.colorScheme.onErrorContainer else mutedText(), fontSize = 13.sp, maxLines = 2)
    }
}

@Composable
fun NewChatButton(onClick: () -> Unit) {
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        Text("Yeni sohbet")
    }
}

@Composable
fun secondaryText(): Color = MaterialTheme.colorScheme.onSurfaceVariant

/**
 * accentText, brandColor and highlightColor all resolve to primary, and mutedText and
 * secondaryText both resolve to onSurfaceVariant.
 */
@Composable
fun brandColor(): Color = MaterialTheme.colorScheme.primary

@Composable
fun highlightColor(): Color = MaterialTheme.colorScheme.primary

@Composable
fun onHighlightColor(): Color = MaterialTheme.colorScheme.onPrimary

@Composable
fun topBarColor(): Color = MaterialTheme.colorScheme.surface

@Composable
fun topBarContentColor(): Color = MaterialTheme.colorScheme.onSurface
