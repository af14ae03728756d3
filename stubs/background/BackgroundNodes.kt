// Stand-ins for Compose foundation's background and border nodes (internal, no public form) under the names
// background gives them: the node that draws a shape keeps the outline built for the current size and direction,
// and the node that reads a composition local where it sits (a real CompositionLocalConsumerModifierNode).
package background

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode

class OutlinedNode(@JvmField var shape: Shape) : Modifier.Node() {
    /** The outline last built from [shape]. */
    @JvmField var outline: Outline? = null
}

abstract class LocalReaderNode : Modifier.Node(), CompositionLocalConsumerModifierNode
