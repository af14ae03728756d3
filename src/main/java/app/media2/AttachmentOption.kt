/*
 * Holds one attachment-sheet entry's data and draws it as an 80dp-wide column: a 52dp coloured
 * circle with a 24dp white icon, then the label. The caller builds each AttachmentOption with its
 * own onClick, and the item only wires that lambda to the column.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One entry of the attachment sheet: its icon, label, colour and what a tap does. */
class AttachmentOption(val iconRes: Int, val label: String, val color: Color, val onClick: () -> Unit)

/** A round coloured icon over its label; the whole entry is the touch target. */
@Composable
fun AttachmentOptionItem(option: AttachmentOption) {
    /**
     * clickable comes before padding, so the 4dp padding lies inside the touch area.
     */
    Column(
        Modifier.width(80.dp).clickable(role = Role.Button, onClick = option.onClick).padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The 24dp icon centred in the 52dp circle leaves 14dp on each side.
        Box(Modifier.size(52.dp).clip(CircleShape).background(option.color), contentAlignment = Alignment.Center) {
            // The label text below names the entry, so the icon has no description of its own.
            IconLabel(option.iconRes, size = 24.dp, contentDescription = null, tint = Color.White)
        }
        // Labels longer than two lines are cut off at the second line.
        Text(option.label, Modifier.padding(top = 4.dp), color = getTileTextColor(), fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 2)
    }
}
