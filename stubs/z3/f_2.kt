// Stand-in for Compose ui's pointer hover-icon node (internal to Compose) under its R8 name: a traversable node
// with s = the pointer is inside its bounds; a traversal keeps the first such node.
package z3

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.TraversableNode

abstract class f_2 : Modifier.Node(), TraversableNode {
    @JvmField var s: Boolean = false
}
