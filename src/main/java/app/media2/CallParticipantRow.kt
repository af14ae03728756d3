/*
 * Draws one tile of a group call grid for the participant at index in tiles. The tile shows the
 * participant's video through ParticipantVideoTile, with a border while they speak. Outside
 * compact mode it adds a name strip and, for the local participant with video on, a corner button
 * that runs onLocalVideoAction. The switching flag disables that button and swaps its icon for a
 * spinner, so the caller owns that state.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.welvitro.android.R
import app.call4.CallMediaManager
import app.call4.GroupCallTile

@Composable
internal fun CallParticipantRow(
    tiles: List<GroupCallTile>,
    compact: Boolean,
    callManager: CallMediaManager,
    mirrorVideo: Boolean,
    switching: Boolean,
    onLocalVideoAction: () -> Unit,
    index: Int
) { 
    // index must be within tiles, or the lookup throws.
    val participant = tiles[index]
    // aspectRatio is width over height. In compact mode a 90dp-wide tile is 160dp tall (0.5625),
    // and otherwise a 100dp-wide tile is 125dp tall (0.8).
    val tileRatio = if (compact) { 0.5625f } else { 0.8f }
    val tile = Modifier.aspectRatio(tileRatio)
        .clip(RoundedCornerShape(if (compact) { 0.dp } else { 20.dp }))
        .background(color = Color(0xFF23332F), shape = RectangleShape)
    val speaking = participant.speaking
    val local = participant.local
    // While the participant is not speaking, the border has zero width and is transparent, so it
    // draws nothing.
    Box(modifier = tile.border(width = if (speaking) { 2.dp } else { 0.dp }, color = if (speaking) { Color(0xFF58D4A8) } else { Color.Transparent }, shape = RoundedCornerShape(20.dp))) { 
        val video = participant.video
        ParticipantVideoTile(callManager, participant, mirrorVideo)
        if (!compact) { 
            // The label falls back in order: the local user gets the "you" string, a blank name
            // gets the generic participant string, and otherwise the name is shown.
            val text = if (local) { 
                stringResource(R.string.call_you)
            } else if (participant.name.isBlank()) { 
                stringResource(R.string.call_participant)
            } else { 
                participant.name
            }
            Text(
                text = text,
                modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()
                    .background(color = Color(0xB0000000), shape = RectangleShape).padding(10.dp),
                color = Color.White,
                maxLines = 1
            )
        }
        // The local participant's video gets an overlay action button while video is on.
        if (!compact && local && video != null && callManager.localVideoEnabled) { 
            Button(
                onClick = onLocalVideoAction,
                modifier = Modifier.align(Alignment.TopEnd).padding(4.dp)
                    .background(color = Color(0xB0000000), shape = RoundedCornerShape(18.dp)),
                enabled = !switching
            ) { 
                if (switching) { 
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                } else { 
                    Icon(imageVector = Icons.Filled.Refresh, contentDescription = null)
                }
            }
        }
    }
}
