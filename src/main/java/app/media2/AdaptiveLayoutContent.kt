package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.call.CallManager
import app.call4.GroupCallTile

/** Grid of entries whose cell size follows the width and height the box allows. */
internal class AdaptiveLayoutContent(
                        private val compact: Boolean,
        private val entries: List<Pair<String, GroupCallTile>>,
        private val selection: CallManager,
        private val enabled: Boolean,
        private val onAction: () -> Unit,
    ) : Function3<BoxWithConstraintsScope?, Composer?, Int, Unit> {
    override fun invoke(
        boxWithConstraintsScope: BoxWithConstraintsScope?,
        composer: Composer?,
        changed: Int,
    ) = u2.q_2.call(composer!!, changed) {
                        // The bounds come in dp and are truncated to whole numbers. A null scope
                        // fails here.
                        val w = boxWithConstraintsScope!!.maxWidth.value.toInt()
                        val h = boxWithConstraintsScope.maxHeight.value.toInt()
                        // Compact layouts always count as wide; others need a short side of at least 600.
                        val wide = compact ||
                            kotlin.math.min(w, h) >=
                            600
                        // Wide layouts take cells of at least 240dp and others 150dp. For example,
                        // 800×500 has a short side of 500, which is under 600, so it gets 150.
                        // Compact layouts show one tile a row regardless.
                        val columns = if (compact) GridCells.Fixed(1) else GridCells.Adaptive((if (wide) 240 else 150).dp)
                        // Only the non-compact branch gets the 80dp top and 118dp bottom padding,
                        // plus 10dp content padding. The compact branch fills the box with a
                        // black background and has no padding.
                        LazyVerticalGrid(
                            columns = columns,
                            modifier = if (compact) Modifier
                                .fillMaxSize()
                                .background(Color.Black) else d2.c_2.g(d2.c_2.h(Modifier.fillMaxSize()))
                                .padding(top = 80.dp, bottom = 118.dp),
                            contentPadding = PaddingValues(
                                start = if (compact) 0.dp else 10.dp,
                                top = if (compact) 0.dp else 10.dp,
                                end = if (compact) 0.dp else 10.dp,
                                bottom = if (compact) 0.dp else 10.dp,
                            ),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Pinned and fullscreen are matched by id against selection. A tap
                            // toggles the pin for that id, then calls onAction.
                            items(entries) { (id, participant) ->
                                CallParticipantTile(
                                    participant = participant,
                                    compact = compact,
                                    pinned = id == selection.pinnedParticipantId,
                                    enabled = enabled,
                                    onClick = {
                                        selection.togglePinnedParticipant(id)
                                        onAction()
                                    },
                                    fullscreen = id == selection.fullscreenParticipantId,
                                )
                            }
                        }
    }
}
