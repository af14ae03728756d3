// Stand-ins for Compose ui's semantics pieces under the names semantics gives them: the configuration a node's
// semantics are collected into (SemanticsConfiguration's merge and clear flags), and an entry of the accessibility
// delegate's current nodes (SemanticsNodeWithAdjustedBounds: the node).
package semantics

import node.LayoutNode

class SemanticsConfig {
    @JvmField var isMergingSemantics: Boolean = false
    @JvmField var isClearingSemantics: Boolean = false

    /** The properties the nodes set, by name. */
    val props = LinkedHashMap<String, Any?>()
}

/** A semantics node: its id and the layout node it belongs to. */
class SemanticsNodeRef(@JvmField val id: Int, @JvmField val layoutNode: LayoutNode?)

class NodeEntry(@JvmField val node: SemanticsNodeRef?, @JvmField val bounds: android.graphics.Rect)
