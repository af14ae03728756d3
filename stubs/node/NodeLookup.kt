@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stands in for Compose's internal node lookups (DelegatableNode.requireOwner, requireLayoutNode) under the names
// node gives them: the owner of an attached node (app.compose.host.ActiveSession, wrapping the real Owner) and its
// layout node (its composition locals, its node chain's ends and its parent), and the node's kind bits and parent
// in the chain (Modifier.Node's kindSet, aggregateChildKindSet and parent, internal to Compose).
package node

import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.LayoutNode as UiLayoutNode
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.node.requireOwner
import app.compose.host.ActiveSession

/** The owner of the nodes (the real Owner, an AndroidComposeView), held as it is. */
open class NodeOwner(val owner: Any)

/** A node's layout node: its composition locals, its chain of modifier nodes and its parent. */
class LayoutNodeRef internal constructor(private val layoutNode: UiLayoutNode) {
    val localMap: CompositionLocalMap get() = layoutNode.compositionLocalMap

    val nodes: NodeChainRef get() = NodeChainRef(layoutNode.nodes.head, layoutNode.nodes.tail)

    fun parent(): LayoutNodeRef? = layoutNode.parent?.let(::LayoutNodeRef)
}

typealias TreeNode = LayoutNodeRef

/** The two ends of a layout node's modifier-node chain. */
class NodeChainRef(val head: DelegatableNode, val tail: DelegatableNode)

/** The node's own kind bits. */
val DelegatableNode.kindSet: Int get() = node.kindSet

/** The kind bits of the node and of every node after it in the chain. */
val DelegatableNode.childKindSet: Int get() = node.aggregateChildKindSet

/** The node before it in the chain (toward the head), or null at the head. */
val DelegatableNode.parent: DelegatableNode? get() = node.parent

object NodeLookup {
    fun requireOwner(node: DelegatableNode): NodeOwner = ActiveSession(node.requireOwner())

    fun requireLayoutNode(node: DelegatableNode): LayoutNodeRef = LayoutNodeRef(node.requireLayoutNode())
}
