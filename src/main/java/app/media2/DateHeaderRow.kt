/*
 * Shows a day label centred in the message list, in the secondary text colour from ChatWidgets.
 */
package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The message list's day header ("Bugün", "Dün", a date), centred. */
@Composable
fun DateHeaderRow(label: String) {
    Box(Modifier.fillMaxWidth().padding(vertical = 6.dp), contentAlignment = Alignment.Center) {
        // The colour is looked up on each composition, so it follows a change of theme.
        Text(label, fontSize = 12.sp, color = Color(ChatWidgets.secondaryTextColor().toULong()))
    }
}
