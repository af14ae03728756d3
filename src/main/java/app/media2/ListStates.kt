/*
 * Provides the placeholders a list shows: a centred empty state, and a small spinner that appears
 * only when asked.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// What a list shows while it has nothing: an icon of iconSize dp, a title and a hint.
@Composable
fun EmptyState(icon: Int, title: String, body: String, iconSize: Int) {
    // Centres the icon, title and hint horizontally, with 8dp between them inside 24dp padding.
    Column(
        Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The icon has no content description. iconSize is in dp, so 48 draws a 48dp square.
        Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(iconSize.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(title, fontWeight = FontWeight.Bold, fontSize = 17.sp, textAlign = TextAlign.Center)
        Text(body, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
    }
}

@Composable
fun LoadingIndicator(visible: Boolean) {
    // When visible is false nothing is composed, so the spinner leaves no gap. When shown, it is
    // fixed at 24dp with a 2dp stroke.
    if (visible) CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
}
