/*
 * Draws one group-call participant as a clipped, bordered, clickable box. ParticipantVideoTile
 * fills it, and outside compact mode a name strip is laid over its bottom edge. The composable
 * keeps no state of its own, so its whole look follows from its arguments.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.call4.GroupCallTile
import app.welvitro.android.R

/**
 * One tile of the adaptive group call grid (AdaptiveLayoutContent): the participant's camera or initial, a
 * highlight while speaking, its name and a pinned mark outside compact mode; full screen fills the grid cell.
 * A tap (while [enabled]) goes to [onClick].
 */
@Composable
internal fun CallParticipantTile(
    participant: GroupCallTile,
    compact: Boolean,
    pinned: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    fullscreen: Boolean,
) {
    // Corners are square in compact and full screen modes, so those tiles meet edge to edge;
    // otherwise they round at 20 dp. The same shape clips the background and draws the border.
    val shape = RoundedCornerShape(if (compact || fullscreen) 0.dp else 20.dp)
    // Full screen fills the cell; otherwise the aspect ratio sets height from width (0.5625 in
    // compact, 0.8 otherwise), so a 200 dp wide normal tile is 250 dp tall. For the border colour,
    // speaking wins over pinned; with neither, the border is 0 dp wide and transparent.
    Box(
        (if (fullscreen) Modifier.fillMaxSize() else Modifier.aspectRatio(if (compact) 0.5625f else 0.8f))
            .clip(shape)
            .background(Color(0xFF23332F))
            .border(if (participant.speaking || pinned) 2.dp else 0.dp, if (participant.speaking) Color(0xFF58D4A8) else if (pinned) Color.White else Color.Transparent, shape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
    ) {
        // Drawn first so that the name strip below overlays it inside the Box.
        ParticipantVideoTile(null, participant, participant.local)
        // Compact tiles get no label at all, neither the name nor the pinned mark.
        if (!compact) {
            // The local participant always gets the "you" string even if it has a name; a blank
            // remote name falls back to the generic participant string.
            val name = when {
                participant.local -> stringResource(R.string.call_you)
                participant.name.isBlank() -> stringResource(R.string.call_participant)
                else -> participant.name
            }
            // The pinned mark is appended to the label text rather than drawn apart, and maxLines
            // = 1 keeps a long name to a single line on the translucent black strip.
            Text(
                if (pinned) "$name · Sabitlendi" else name,
                modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color(0xB0000000)).padding(10.dp),
                color = Color.White,
                maxLines = 1,
            )
        }
    }
}
