/*
 * Lays out a rounded card that reopens the call through onOpen, with a title line, a subtitle line
 * and an end button that calls onEnd; the caller supplies every value.
 */
package app.actions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The banner over the home screen while a call runs with its stage hidden: tapping it opens the
// call again, the button ends it.
@Composable
fun OngoingCallBanner(
    title: String,
    subtitle: String,
    isVideo: Boolean,
    onOpen: () -> Unit,
    onEnd: () -> Unit,
    modifier: Modifier
) {
    // The caller's modifier comes first, so the full width and the click apply to the whole card.
    Surface(
        modifier = modifier.fillMaxWidth().clickable(onClick = onOpen),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        shadowElevation = 6.dp
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 gives the texts whatever width the button leaves, so a long title is cut
            // short instead of pushing the button out.
            Column(Modifier.weight(1f)) {
                // A video call gets a camera prefix, and any other call a phone.
                Text((if (isVideo) "📹 " else "📞 ") + title, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(subtitle, fontSize = 12.sp, maxLines = 1)
            }
            // The button takes its own taps, so ending the call does not also run onOpen.
            TextButton(onClick = onEnd) { Text("Bitir") }
        }
    }
}
