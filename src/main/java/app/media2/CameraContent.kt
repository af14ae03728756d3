package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.call4.CallMediaManager
import app.call4.GroupCallTile

/** A group call's tiles in a grid, two to a row once there are more than two; the local tile is mirrored. */
@Composable
internal fun CameraContent(
    conference: CallMediaManager,
    participants: List<GroupCallTile>,
    modifier: Modifier,
    muted: Boolean,
    onSwitchCamera: () -> Unit,
    compact: Boolean,
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(if (participants.size > 2) 2 else 1),
        modifier = modifier.fillMaxSize().background(BackgroundColor),
    ) {
        RendererFactory(participants, compact, conference, true, false, onSwitchCamera)(this)
    }
}
