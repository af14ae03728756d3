// Stand-in for Compose ui's NodeCoordinator as the ruler code reads it: its layout coordinates (handed on to the
// real LayoutCoordinates) and its layout node's alignment lines.
package app.node

import androidx.compose.ui.layout.LayoutCoordinates

class LayoutCoordinator(private val coordinates: LayoutCoordinates) {
    private val node = LayoutNodeInfo()

    fun layoutPosition(): LayoutPosition = LayoutPosition(coordinates)

    fun layoutNode(): LayoutNodeInfo = node
}

/** The layout node's side: its alignment lines, which are measured again once invalidated. */
class LayoutNodeInfo {
    val alignmentLines: AlignmentLinesState = AlignmentLinesState()
}

class AlignmentLinesState {
    var dirty: Boolean = false
        private set

    fun invalidate() {
        dirty = true
    }
}
