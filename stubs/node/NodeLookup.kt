@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stands in for Compose's internal node lookups (DelegatableNode.requireOwner, requireLayoutNode) under the names
// node gives them: the owner of an attached node (app.compose.host.ActiveSession, wrapping the real Owner) and its
// layout node's composition locals.
package node

import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.node.requireOwner
import app.compose.host.ActiveSession

/** The owner of the nodes (the real Owner, an AndroidComposeView), held as it is. */
open class NodeOwner(val owner: Any)

/** A node's layout node, by its composition locals. */
class LayoutNodeRef(val localMap: CompositionLocalMap)

object NodeLookup {
    fun requireOwner(node: DelegatableNode): NodeOwner = ActiveSession(node.requireOwner())

    fun requireLayoutNode(node: DelegatableNode): LayoutNodeRef = LayoutNodeRef(node.requireLayoutNode().compositionLocalMap)
}
